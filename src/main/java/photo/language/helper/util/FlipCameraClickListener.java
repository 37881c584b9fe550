/*
 * Switches the camera between its two facings on each tap and ignores taps that come too fast.
 */
package photo.language.helper.util;

import android.view.View;

import com.raldator.photo_language.ui.PhotoLanguageCameraActivity;

public class FlipCameraClickListener implements View.OnClickListener {
    private final PhotoLanguageCameraActivity activity;

    public FlipCameraClickListener(PhotoLanguageCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ActivityUtils.isFastClick()) return;
        // 1 becomes 0, and any other value becomes 1; the activity keeps that value.
        activity.facing = activity.facing == 1 ? 0 : 1;
        activity.cameraView.setFacing(activity.facing);
    }
}
