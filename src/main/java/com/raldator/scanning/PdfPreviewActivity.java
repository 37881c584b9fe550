/*
 * Shows the pages of one scanned document in a swipeable pager with a thumbnail strip and an "n/m"
 * title; the page image paths arrive as a JSON list inside the document passed by intent. The
 * pager callback and the thumbnail listener both write currentIndex, which the save and delete
 * actions then read. Saving decodes the current page on a worker thread and writes it as a PNG,
 * while a loading layer is shown and removed through the main thread. Deleting removes the whole
 * document from Realm after a confirm dialog, announces the change on EventBus and opens the
 * scanning screen.
 */
package com.raldator.scanning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ToastUtils;
import com.raldator.scanning.bean.ScannerDoc;
import com.raldator.scanning.bean.UpdateDocEvent;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.scanning.ImageUtils;
import app.scanning.PdfPageAdapter;
import app.scanning.ThumbnailAdapter;

import io.realm.Realm;

import io.realm.RealmQuery;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;

/**
 * @description: pdf预览页面
 */
public class PdfPreviewActivity extends BFYBaseActivity implements ThumbnailAdapter.OnThumbnailSelectListener {
    public ImageView    screenImage;
    public ImageView    backButton;
    public TextView     titleText;
    public ImageView    deleteButton;
    public ViewPager2   pager;
    public FrameLayout  galleryLayout;
    public RecyclerView contentList;
    public TextView     saveButton;

    /**
     * Holds the most recent loading layer so dismissLoading can close the same one showLoading
     * opened.
     */
    public AnyLayer loadingLayer;

    /**
     * Opened in initBaseView and closed in onDestroy; deleteCurrentDoc queries and writes through
     * it.
     */
    public Realm    realm;
    public ScannerDoc       scannerDoc;
    /**
     * Page image file paths in display order, indexed by currentIndex.
     */
    public List<String>     photoPaths;
    public ThumbnailAdapter thumbnailAdapter;
    /**
     * Zero-based index of the shown page, shared by the pager callback, thumbnail selection,
     * saving and the title.
     */
    public int              currentIndex;


    @Override
    public int getBaseLayout() {
        return R.layout.activity_pdf_preview_scanning;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        screenImage = findViewById(R.id.iv_screen);
        backButton = findViewById(R.id.ivPageBack);
        titleText = findViewById(R.id.tvPageTitle);
        deleteButton = findViewById(R.id.ivDelete);
        pager = findViewById(R.id.viewPager2);
        galleryLayout = findViewById(R.id.flGallery);
        contentList = findViewById(R.id.rvPdfContent);
        saveButton = findViewById(R.id.tvSavePhoto);
        ImageUtils.adjustViewHeight(this, screenImage);
        bindClickListeners();

        // A missing document closes the screen before any setup that depends on it, and before
        // Realm is opened.
        scannerDoc = getIntent().getParcelableExtra("scannerDoc");
        // The position extra is zero-based and defaults to the first page.
        currentIndex = getIntent().getIntExtra("currentPosition", 0);
        if (scannerDoc == null) {
            finish();
            return;
        }
        // The document stores its pages as a JSON array string; the TypeToken subclass lets Gson
        // keep the generic element type when building the list.
        photoPaths = new Gson().fromJson(scannerDoc.realmGet$photoPath(), new TypeToken<List<String>>() {
        }.getType());
        // Shows a one-based counter; for example, index 0 with three paths gives "1/3".
        titleText.setText(String.format("%s/%s", currentIndex + 1, photoPaths.size()));
        // A single page needs no thumbnail strip, so the gallery is hidden.
        if (photoPaths.size() == 1) {
            galleryLayout.setVisibility(View.GONE);
        }

        realm = Realm.getDefaultInstance();

        thumbnailAdapter = new ThumbnailAdapter(photoPaths, this);
        // The selection is set before the adapter is attached so the first bind already highlights
        // the starting page.
        thumbnailAdapter.selectedPosition = currentIndex;
        contentList.setAdapter(thumbnailAdapter);
        contentList.scrollToPosition(currentIndex);

        pager.setAdapter(new PdfPageAdapter(photoPaths));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("onPageSelected", "onPageSelected: " + position);
                // Keeps currentIndex, the thumbnail highlight and the title in step whenever the
                // pager settles on a page, whether by swipe or by setCurrentItem.
                currentIndex = position;
                contentList.scrollToPosition(currentIndex);
                thumbnailAdapter.selectedPosition = currentIndex;
                // A whole-list refresh redraws both the old and the new highlight.
                thumbnailAdapter.notifyDataSetChanged();
                titleText.setText(String.format("%s/%s", currentIndex + 1, photoPaths.size()));
            }
        });
        // Jumps to the start page without a scroll animation.
        pager.setCurrentItem(currentIndex, false);
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    //返回
    private void onBackClick(View v) {
        // Taps in quick succession are ignored so a double tap cannot act twice.
        if (ImageUtils.isFastDoubleClick()) {
            return;
        }
        finish();
    }

    private void onSaveClick(View view) {
        savePhotoAsync();
    }

    public final void savePhotoAsync() {
        // Decoding and writing the image happen off the main thread. The loading dialog is shown
        // and dismissed through posts back to it.
        new Thread(this::savePhoto).start();
    }

    private void savePhoto() {
        // Both UI posts go onto the main thread's queue in order, so the dismiss at the end runs
        // after this show.
        runOnUiThread(() -> showLoading(getString(R.string.saving_photo)));
        // The path is read from currentIndex when the worker runs, so the page saved is whichever
        // is current at that moment.
        File file = new File(photoPaths.get(currentIndex));
        // If the file no longer exists, nothing is written and no toast is shown.
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPaths.get(currentIndex));
            // The file name is the current time in milliseconds plus ".png"; for example, a stamp
            // of 1234 gives "1234.png".
            ImageUtils.saveBitmapToShard(bitmap, System.currentTimeMillis() + ".png", this);
            ToastUtils.showShort(R.string.toast_save_to_album);
        }
        runOnUiThread(this::dismissLoading);
    }

    //删除
    private void onDeleteClick(View v) {
        if (ImageUtils.isFastDoubleClick()) {
            return;
        }
        showDeleteDialog();
    }

    /**
     * Cancel only closes the dialog; Sure runs onDeleteConfirm.
     */
    public final void showDeleteDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_delete_notice_scanning)
                .backgroundResource(R.color.bg_90000)
                .bindData(anyLayer -> {
                })
                .onClickToDismiss(R.id.tvCancel)
                .onClick(this::onDeleteConfirm, R.id.tvSure)
                .show();
    }

    private void onDeleteConfirm(AnyLayer anyLayer, View view) {
        // Deletes first, then closes the dialog; if no matching record exists, only the dialog
        // closes.
        deleteCurrentDoc();
        anyLayer.dismiss();
    }

    public final void deleteCurrentDoc() {
        // The record is looked up by fileId and fileType together, and the managed object found is
        // deleted rather than the intent's parcelled copy.
        RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
        query.equalTo("fileId", scannerDoc.realmGet$fileId());
        query.equalTo("fileType", scannerDoc.realmGet$fileType());
        ScannerDoc doc = query.findFirst();
        if (doc == null) {
            return;
        }
        realm.executeTransaction(r -> doc.deleteFromRealm());
        // The whole document is removed, not just the shown page, and listeners learn of it
        // through the posted event.
        EventBus.getDefault().post(new UpdateDocEvent(true));
        Intent intent = new Intent(this, ScanningActivity.class);
        // Opens the scanning screen with the new-task flag, then this screen finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with Realm.getDefaultInstance() in initBaseView; a screen that finished without a document holds none.
        if (realm != null) realm.close();
    }

    public final void showLoading(String message) {
        loadingLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_loading_scanning)
                .cancelableOnClickKeyBack(false)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.bg_90000)
                .bindData(anyLayer -> {
                    TextView tvLoadingContent = anyLayer.getView(R.id.tvLoadingContent);
                    tvLoadingContent.setText(message);
                    ImageView view = anyLayer.getView(R.id.ivLoading);
                    // The icon turns a full circle about its own centre every 2.5 s and restarts
                    // forever.
                    RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(2500);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.RESTART);
                    view.startAnimation(animation);
                });
        // Shows the layer only if it is not already showing.
        if (!loadingLayer.isShow()) {
            loadingLayer.show();
        }
    }

    private void dismissLoading() {
        loadingLayer.dismiss();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void selectPage(int pageNumber) {
        // Called by the thumbnail adapter on a tap; it moves the pager with a smooth scroll and
        // updates the strip and title the same way onPageSelected does.
        currentIndex = pageNumber;
        pager.setCurrentItem(pageNumber);
        contentList.scrollToPosition(currentIndex);
        thumbnailAdapter.selectedPosition = currentIndex;
        thumbnailAdapter.notifyDataSetChanged();
        titleText.setText(String.format("%s/%s", currentIndex + 1, photoPaths.size()));
    }
}
