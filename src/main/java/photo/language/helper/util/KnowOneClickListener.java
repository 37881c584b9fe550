/*
 * Moves the crop screen's guide on one step: it hides the first layer and shows guideLayout, which
 * KnowClickListener later hides.
 */
package photo.language.helper.util;

import android.view.View;

import com.raldator.photo_language.ui.PhotoLanguageCropActivity;

public class KnowOneClickListener implements View.OnClickListener {
    private final PhotoLanguageCropActivity activity;

    public KnowOneClickListener(PhotoLanguageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.guideLayoutOne.setVisibility(View.GONE);
        activity.guideLayout.setVisibility(View.VISIBLE);
    }
}
