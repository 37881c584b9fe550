// Stand-in for the blankj utilcode library's ToastUtils (shrunk member names): short toasts.
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    /** Shows the string resource. */
    public static void a(int resId) {
        c(Utils.getApp().getString(resId));
    }

    /** Shows a short toast. */
    public static void c(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }

    /** Shows a long toast. */
    public static void d(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show();
    }
}
