// Stand-in for the blankj utilcode ActivityUtils: the activity now on top.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class ActivityUtils {
    public static Activity getTopActivity() {
        return Utils.getTopActivity();
    }
}
