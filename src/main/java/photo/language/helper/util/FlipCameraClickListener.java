package photo.language.helper.util;

import android.view.View;

import com.otaliastudios.cameraview.CameraView;
import com.raldator.photo_language.ui.PhotoLanguageCameraActivity;

/** Back and front camera in turn; facing 1 (front) mirrors the pictures taken. */
public class FlipCameraClickListener implements View.OnClickListener {
    private final PhotoLanguageCameraActivity activity;

    public FlipCameraClickListener(PhotoLanguageCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ActivityUtils.isFastClick()) return;
        activity.facing = activity.cameraView.getFacing() == CameraView.FACING_BACK ? CameraView.FACING_FRONT : CameraView.FACING_BACK;
        activity.cameraView.setFacing(activity.facing);
    }
}
