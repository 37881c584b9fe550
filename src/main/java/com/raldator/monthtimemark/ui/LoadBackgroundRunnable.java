/*
 * Sets activity.bitmap. Then, on the UI thread, it shows the photo in bgImage, sizes pictureLayout
 * to fit rootLayout and widens blackLeftLayout to centre it. A failed decode only shows a toast
 * and leaves the views unchanged.
 */
package com.raldator.monthtimemark.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.widget.Toast;

/** Decodes the photo (below 2048 px), turns it upright (EXIF) and fits it to the photo area, centred across. */
public class LoadBackgroundRunnable implements Runnable {
    private final WaterPhotoActivity activity;

    public LoadBackgroundRunnable(WaterPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(activity.bgPath, options);
        // The smallest whole factor that brings the longer side to 2048 or less. 4000 px gives
        // 3999/2048 + 1 = 2, 2048 gives 1, and 2049 gives 2.
        options.inSampleSize = (Math.max(options.outWidth, options.outHeight) - 1) / 2048 + 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(activity.bgPath, options);
        if (bitmap == null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show());
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(activity.bgRotation);
        // Turned by bgRotation degrees, with filtering, into a new bitmap.
        activity.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // post runs after the first layout, so the area has its size.
        activity.rootLayout.post(this::fit);
    }

    private void fit() {
        Bitmap bitmap = activity.bitmap;
        int areaWidth = activity.rootLayout.getWidth();
        // The smaller ratio fits both sides: a 2000×1500 photo in a 1080×1500 area scales by
        // min(0.54, 1.0) = 0.54 to 1080×810.
        float scale = Math.min((float) areaWidth / bitmap.getWidth(), (float) activity.rootLayout.getHeight() / bitmap.getHeight());
        activity.bgImage.setImageBitmap(bitmap);
        ViewGroup.LayoutParams lp = activity.pictureLayout.getLayoutParams();
        lp.width = Math.round(bitmap.getWidth() * scale);
        lp.height = Math.round(bitmap.getHeight() * scale);
        activity.pictureLayout.setLayoutParams(lp);
        // Half the leftover width pads the left so the photo is centred; in that example it is 0.
        activity.blackLeftLayout.getLayoutParams().width = (areaWidth - lp.width) / 2;
    }
}
