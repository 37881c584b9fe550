/*
 * Runnable that closes the shared loading indicator when it runs; the activity passed to the
 * constructor is ignored.
 */
package com.raldator.photo_language.ui;

import photo.language.helper.util.ActivityUtils;

public class DismissLoadingTask implements Runnable{

    public DismissLoadingTask(PhotoLanguageCropActivity activity){

    }

    @Override
    public void run() {
        ActivityUtils.dismissLoading();
    }
}
