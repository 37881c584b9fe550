/*
 * Passes each tap on its view to the crop activity's startPhotoProcessing, which does the actual
 * work.
 */
package photo.language.helper.util;

import android.view.View;

import com.raldator.photo_language.ui.PhotoLanguageCropActivity;

public class MakeClickListener implements View.OnClickListener {
    private final PhotoLanguageCropActivity activity;

    public MakeClickListener(PhotoLanguageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPhotoProcessing();
    }
}
