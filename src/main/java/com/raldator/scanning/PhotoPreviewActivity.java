/*
 * Shows one gallery photo full screen in a zoomable PhotoView loaded by Glide, with a tick icon
 * the user can toggle to select or deselect it. When the user leaves through back, the photo with
 * its current selection and the list position it came with are handed back as the activity result,
 * so the caller can update the same row.
 */
package com.raldator.scanning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raldator.scanning.bean.GalleryPhoto;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.github.chrisbanes.photoview.PhotoView;

import app.scanning.ImageUtils;


public class PhotoPreviewActivity extends BFYBaseActivity {
    public PhotoView      photoView;
    public ImageView      backButton;
    public ImageView      selectButton;
    public GalleryPhoto   galleryPhoto;
    /**
     * Position of the photo in the caller's list, returned unchanged so the caller knows which
     * item to update.
     */
    public int            position;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_preview_scanning;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        photoView = findViewById(R.id.photoView);
        backButton = findViewById(R.id.ivPageBack);
        selectButton = findViewById(R.id.ivSelect);
        getSwipeBackLayout().setEnableGesture(false);
        galleryPhoto = getIntent().getParcelableExtra("galleryPhoto");
        position = getIntent().getIntExtra("position", 0);
        // Without a photo extra there is nothing to show, so the screen closes at once.
        if (galleryPhoto == null) {
            finish();
            return;
        }
        Glide.with(PhotoPreviewActivity.this).load(galleryPhoto.getContentUri()).into(photoView);

        // The icon reflects the incoming selection: the _s image when selected, the _n image
        // otherwise.
        selectButton.setImageResource(galleryPhoto.isSelect ? R.mipmap.ic_select_s_scanning : R.mipmap.ic_select_n_scanning);
        backButton.setOnClickListener(this::onBackClick);
        selectButton.setOnClickListener(this::onSelectClick);
    }

    private void onBackClick(View v) {
        if (ImageUtils.isFastDoubleClick()) {
            return;
        }
        onBackPressed();
    }

    private void onSelectClick(View view) {
        // Flips only this screen's copy; the caller sees the change through the result set in
        // onBackPressed.
        galleryPhoto.isSelect = !galleryPhoto.isSelect;
        selectButton.setImageResource(galleryPhoto.isSelect ? R.mipmap.ic_select_s_scanning : R.mipmap.ic_select_n_scanning);
    }

    @Override
    public void onBackPressed() {
        // The back key and the on-screen back button return the photo and its list position.
        Intent intent = new Intent();
        intent.putExtra("galleryPhoto", galleryPhoto);
        intent.putExtra("position", position);
        // RESULT_OK is returned whether or not the selection changed.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }

}
