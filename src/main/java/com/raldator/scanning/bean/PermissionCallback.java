/*
 * The continuation a PermissionApply runs so that the requesting tool can proceed.
 */
package com.raldator.scanning.bean;

public interface PermissionCallback {
    void onSuccess();
}
