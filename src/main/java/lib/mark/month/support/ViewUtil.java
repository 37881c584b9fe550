package lib.mark.month.support;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

public final class ViewUtil {
    private static long lastClickTime;

    /** Sizes the top spacer to the status bar. */
    public static void adaptScreen(Activity activity, View spacer) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        spacer.getLayoutParams().height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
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
