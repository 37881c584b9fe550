package com.raldator.monthtimemark.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import lib.mark.month.support.ViewUtil;

public final class CommonUtil {
    public static int screenWidth;
    private static Dialog loading;

    public static void adaptScreenImage(Activity activity, ImageView spacer) {
        ViewUtil.adaptScreen(activity, spacer);
    }

    /** Dims the view while it is pressed. */
    public static void addClickEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            v.setAlpha(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ? 0.6f : 1f);
            return false;
        });
    }

    public static boolean isFastClick() {
        return ViewUtil.isFastClick();
    }

    /** Shows a loading dialog in place of the last one. */
    public static void showLoading(Activity activity, String text) {
        dismissLoading();
        loading = ProgressDialog.show(activity, null, text, true, false);
    }

    public static void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }
}
