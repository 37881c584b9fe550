/*
 * Opens the album from the camera screen by calling the activity's static startAlbum on each tap.
 */
package photo.language.helper.util;

import android.view.View;

import com.raldator.photo_language.ui.PhotoLanguageCameraActivity;

public class AlbumClickListener implements View.OnClickListener {
    private final PhotoLanguageCameraActivity activity;

    public AlbumClickListener(PhotoLanguageCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast are dropped, so a double tap cannot open the album twice.
        if (ActivityUtils.isFastClick()) return;
        PhotoLanguageCameraActivity.startAlbum(activity);
    }
}
