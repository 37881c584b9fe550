package com.raldator.scanning.bean;

import android.app.Activity;

/**
 * Asks for permissions on a tool's behalf; the tool goes on only in callback.onSuccess().
 */
public interface PermissionApply {
    void onApply(Activity activity, String title, String content, String[] permissions, PermissionCallback callback);
}
