/*
 * Runs on the UI thread when composing the marked image fails. It closes the loading dialog and
 * asks the user to try again.
 */
package com.raldator.monthtimemark.ui;

import android.widget.Toast;

public class SaveFailedRunnable implements Runnable {
    private final WaterPhotoActivity activity;

    public SaveFailedRunnable(WaterPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonUtil.dismissLoading();
        Toast.makeText(activity, "保存失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
