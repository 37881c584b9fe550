/*
 * Closes the crop screen's guide layout and saves firstIntoCropPhotoLanguage as false in
 * PrefsUtils, so the dismissal is kept in the preferences.
 */
package photo.language.helper.util;

import android.view.View;

import com.raldator.photo_language.ui.PhotoLanguageCropActivity;

public class KnowClickListener implements View.OnClickListener {
    private final PhotoLanguageCropActivity activity;

    public KnowClickListener(PhotoLanguageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.guideLayout.setVisibility(View.GONE);
        PrefsUtils.putBoolean("firstIntoCropPhotoLanguage", false);
    }
}
