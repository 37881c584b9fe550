/*
 * A Runnable, meant to be posted to a handler, that closes the shared loading dialog kept by
 * ActivityUtils.
 */
package photo.language.helper.util;

import com.raldator.photo_language.ui.PhotoLanguageCameraActivity;

public class DismissDialogTask implements Runnable {
    public DismissDialogTask(PhotoLanguageCameraActivity activity) {
    }

    @Override
    public void run() {
        ActivityUtils.dismissLoading();
    }
}
