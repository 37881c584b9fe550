package com.raldator.monthtimemark.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Decodes the picked photo off the UI thread (sampled down past 2048 px), turns it upright by its
 * EXIF rotation, then shows it fitted to the photo area, centred across, with black bars beside
 * and below.
 */
public class LoadBackgroundRunnable implements Runnable, View.OnLayoutChangeListener {
    private final WaterPhotoActivity activity;

    public LoadBackgroundRunnable(WaterPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(activity.bgPath, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(activity.bgPath, options);
        if (bitmap == null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show());
            return;
        }
        if (activity.bgRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(activity.bgRotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        activity.bitmap = bitmap;
        activity.runOnUiThread(() -> {
            if (activity.rootLayout.isLaidOut()) {
                fit();
            } else {
                activity.rootLayout.addOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        v.removeOnLayoutChangeListener(this);
        v.post(this::fit);
    }

    private void fit() {
        Bitmap bitmap = activity.bitmap;
        int areaWidth = activity.rootLayout.getWidth();
        float scale = Math.min((float) areaWidth / bitmap.getWidth(), (float) activity.rootLayout.getHeight() / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        activity.bgImage.setImageBitmap(bitmap);
        ViewGroup.LayoutParams lp = activity.pictureLayout.getLayoutParams();
        lp.width = width;
        lp.height = Math.round(bitmap.getHeight() * scale);
        activity.pictureLayout.setLayoutParams(lp);
        ViewGroup.LayoutParams left = activity.blackLeftLayout.getLayoutParams();
        left.width = (areaWidth - width) / 2;
        activity.blackLeftLayout.setLayoutParams(left);
    }
}
