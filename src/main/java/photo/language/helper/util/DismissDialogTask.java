package photo.language.helper.util;

import com.raldator.photo_language.ui.PhotoLanguageCameraActivity;

/** Runnable for runOnUiThread that only dismisses the loading shown through ActivityUtils. */
public class DismissDialogTask implements Runnable {
    public DismissDialogTask(PhotoLanguageCameraActivity activity) {
    }

    @Override
    public void run() {
        ActivityUtils.dismissLoading();
    }
}
