package com.raldator.monthtimemark.ui;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the image as a PNG into the album (public Pictures) and lists it in the media store. */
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
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, activity.outputName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("PNG not written");
                }
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", file.getName());
            values.put("mime_type", "image/png");
            values.put("date_modified", System.currentTimeMillis() / 1000);
            values.put("_size", file.length());
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            callback.onSaved();
        } catch (Exception e) {
            activity.runOnUiThread(new SaveFailedRunnable(activity));
        }
    }
}
