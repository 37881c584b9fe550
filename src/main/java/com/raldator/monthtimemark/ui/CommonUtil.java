package com.raldator.monthtimemark.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import lib.mark.month.support.ViewUtil;

/** Helpers of the watermark screen: status-bar spacer, pressed look, tap debounce, loading dialog. */
public final class CommonUtil {
    /** The screen width in pixels, measured once by the watermark screen. */
    public static int screenWidth;
    private static Dialog loading;

    public static void adaptScreenImage(Activity activity, ImageView spacer) {
        ViewUtil.adaptScreen(activity, spacer);
    }

    /** Dims the view while it is pressed. */
    public static void addClickEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                v.setAlpha(event.getActionMasked() == MotionEvent.ACTION_DOWN ? 0.6f : 1f);
            }
            return false;
        });
    }

    public static boolean isFastClick() {
        return ViewUtil.isFastClick();
    }

    /** Shows a loading dialog with the text, in place of the one shown before. */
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
