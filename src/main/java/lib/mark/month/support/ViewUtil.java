package lib.mark.month.support;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.scanning.ImageUtils;

public final class ViewUtil {

    /** Sizes the top spacer to the status bar. */
    public static void adaptScreen(Activity activity, View spacer) {
        ImageUtils.adjustViewHeight(activity, spacer);
    }

    public static void applyTextStyle(TextView textView) {
        ImageUtils.styleButton(textView);
    }

    /** True for a tap less than half a second after the last one let through. */
    public static boolean isFastClick() {
        return ImageUtils.isFastClick();
    }
}
