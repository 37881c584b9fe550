// Stand-in for the blankj utilcode library's ToastUtils: short toasts.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    /** Shows the string resource. */
    public static void showShort(int resId) {
        showShort(Utils.getApp().getString(resId));
    }

    /** Shows a short toast. */
    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** Shows a long toast. */
    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /** Toasts show on the main thread, whichever thread asks. */
    private static void show(CharSequence text, int duration) {
        Runnable show = () -> Toast.makeText(Utils.getApp(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
