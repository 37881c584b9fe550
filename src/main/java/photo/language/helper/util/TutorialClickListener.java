/*
 * Shows the shooting-tips dialog from ActivityUtils; each tap builds a new dialog.
 */
package photo.language.helper.util;

import android.view.View;

import com.raldator.photo_language.ui.PhotoLanguageCameraActivity;

public class TutorialClickListener implements View.OnClickListener {
    private final PhotoLanguageCameraActivity activity;

    public TutorialClickListener(PhotoLanguageCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.showTutorial(activity);
    }
}
