package com.raldator.monthtimemark.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Draws the photo at its loaded size with every mark still on it, each where it was placed, scaled and
 * rotated as shown; the image then goes to WaterPhotoActivity.saveBitmap on the UI thread.
 */
public class GenerateImageRunnable implements Runnable {
    private final WaterPhotoActivity activity;

    public GenerateImageRunnable(WaterPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Bitmap photo = activity.bitmap;
            Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            float factor = (float) photo.getWidth() / activity.bgImage.getWidth();
            canvas.scale(factor, factor);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            for (ImageView mark : activity.markViews) {
                // A deleted mark has left the photo's layout.
                if (mark.getParent() != activity.pictureLayout) {
                    continue;
                }
                float px = mark.getWidth() / 2f;
                float py = mark.getHeight() / 2f;
                canvas.save();
                canvas.translate(ViewPositionUtil.getX(mark), ViewPositionUtil.getY(mark));
                canvas.rotate(mark.getRotation(), px, py);
                canvas.scale(mark.getScaleX(), mark.getScaleY(), px, py);
                canvas.drawBitmap(((BitmapDrawable) mark.getDrawable()).getBitmap(), 0, 0, paint);
                canvas.restore();
            }
            activity.runOnUiThread(() -> WaterPhotoActivity.saveBitmap(activity, out));
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            activity.runOnUiThread(new SaveFailedRunnable(activity));
        }
    }
}
