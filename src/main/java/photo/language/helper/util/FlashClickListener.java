/*
 * Toggles the camera flash between on and off and dims its button while the flash is off.
 */
package photo.language.helper.util;

import android.view.View;

import com.otaliastudios.cameraview.CameraView;
import com.raldator.photo_language.ui.PhotoLanguageCameraActivity;

public class FlashClickListener implements View.OnClickListener {
    private final PhotoLanguageCameraActivity activity;

    public FlashClickListener(PhotoLanguageCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than off, auto included, counts as on, so that tap turns the flash off.
        boolean on = activity.cameraView.getFlash() == CameraView.FLASH_OFF;
        activity.cameraView.setFlash(on ? CameraView.FLASH_ON : CameraView.FLASH_OFF);
        v.setAlpha(on ? 1 : 0.4f);
    }
}
