/*
 * Reads the activity's bitmap, bgImage, markViews and pictureLayout to compose the image. It then
 * hands the result to saveBitmap on the UI thread, or runs SaveFailedRunnable there on any
 * failure.
 */
package com.raldator.monthtimemark.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Draws the photo with each mark still on it, placed, scaled and rotated as shown, then saves it. */
public class GenerateImageRunnable implements Runnable {
    private final WaterPhotoActivity activity;

    public GenerateImageRunnable(WaterPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Drawing needs a mutable copy, and the copy leaves activity.bitmap without the marks.
            Bitmap out = activity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            // Marks are placed in view pixels. Scaling by the photo's width over the shown width
            // maps them onto the photo, e.g. 2000 / 500 = 4.
            float factor = (float) out.getWidth() / activity.bgImage.getWidth();
            canvas.scale(factor, factor);
            for (ImageView mark : activity.markViews) {
                // A deleted mark has left the photo.
                if (mark.getParent() == activity.pictureLayout) {
                    float px = mark.getWidth() / 2f;
                    float py = mark.getHeight() / 2f;
                    canvas.save();
                    // Translate first, then rotate and scale about the mark's centre: the same
                    // order a view uses with its default centre pivot.
                    canvas.translate(mark.getX(), mark.getY());
                    canvas.rotate(mark.getRotation(), px, py);
                    canvas.scale(mark.getScaleX(), mark.getScaleY(), px, py);
                    canvas.drawBitmap(((BitmapDrawable) mark.getDrawable()).getBitmap(), 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
                    canvas.restore();
                }
            }
            activity.runOnUiThread(() -> WaterPhotoActivity.saveBitmap(activity, out));
        } catch (Exception | OutOfMemoryError e) {
            activity.runOnUiThread(new SaveFailedRunnable(activity));
        }
    }
}
