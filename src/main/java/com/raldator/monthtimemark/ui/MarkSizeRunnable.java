package com.raldator.monthtimemark.ui;

import android.graphics.Bitmap;
import android.view.ViewGroup;

/** Puts the user's photo, at its capped size, into the template's photo slot and adds the waiting photo style's mark. */
public class MarkSizeRunnable implements Runnable {
    private final WaterPhotoActivity activity;
    private final Bitmap bitmap;
    private final int[] size;

    public MarkSizeRunnable(WaterPhotoActivity activity, Bitmap bitmap, int[] size) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.size = size;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams lp = activity.userTestImage.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];
        activity.userTestImage.setImageBitmap(bitmap);
        WatermarkAdapter.addMark(activity, WatermarkCache.current);
    }
}
