/*
 * Writes the holder's bitmap to the album under the activity's outputName. Success goes to the
 * callback's onSaved, and failure posts SaveFailedRunnable to the UI thread, so run may execute
 * off the UI thread.
 */
package com.raldator.monthtimemark.ui;

import app.scanning.ImageUtils;

/** Writes the image as a PNG into the album. */
public class SaveImageRunnable implements Runnable {
    private final WaterPhotoActivity.BitmapHolder holder;
    private final SaveResultCallback callback;

    public SaveImageRunnable(WaterPhotoActivity.BitmapHolder holder, SaveResultCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void run() {
        WaterPhotoActivity activity = callback.activity;
        if (ImageUtils.saveBitmapToShard(holder.bitmap, activity.outputName, activity)) {
            callback.onSaved();
        } else {
            activity.runOnUiThread(new SaveFailedRunnable(activity));
        }
    }
}
