/*
 * Asks the camera view to take a picture on each tap, dropping taps that come too fast so one
 * press cannot trigger two captures.
 */
package photo.language.helper.util;

import android.view.View;

import com.raldator.photo_language.ui.PhotoLanguageCameraActivity;

public class TakePhotoClickListener implements View.OnClickListener {
    private final PhotoLanguageCameraActivity activity;

    public TakePhotoClickListener(PhotoLanguageCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ActivityUtils.isFastClick()) return;
        activity.cameraView.takePicture();
    }
}
