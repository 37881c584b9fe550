package com.raldator.monthtimemark.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import lib.mark.month.support.ViewUtil;
import photo.language.helper.util.ActivityUtils;

public final class CommonUtil {
    public static int screenWidth;

    public static void adaptScreenImage(Activity activity, ImageView spacer) {
        ViewUtil.adaptScreen(activity, spacer);
    }

    /** Dims the view while it is pressed. */
    public static void addClickEffect(View view) {
        ActivityUtils.setPressEffect(view);
    }

    public static boolean isFastClick() {
        return ViewUtil.isFastClick();
    }

    /** Shows a loading dialog in place of the last one. */
    public static void showLoading(Activity activity, String text) {
        ActivityUtils.showLoading(activity, text);
    }

    public static void dismissLoading() {
        ActivityUtils.dismissLoading();
    }
}
