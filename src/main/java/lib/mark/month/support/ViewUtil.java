package lib.mark.month.support;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View helpers of the photo calendar screens.
 */
public final class ViewUtil {
    private static long lastClickTime;

    /** Sizes the top spacer to the status bar, so the screen's content starts below it. */
    public static void adaptScreen(Activity activity, View spacer) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams lp = spacer.getLayoutParams();
        lp.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        spacer.setLayoutParams(lp);
    }

    public static void applyTextStyle(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    /** True for a tap less than half a second after the last one let through. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
