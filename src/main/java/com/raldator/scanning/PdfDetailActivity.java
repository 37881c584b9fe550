/*
 * Shows one stored scan document, received as the scannerDoc extra: its name, page count, tag
 * count, update time and a two-column grid of the page images listed in its JSON photo path field.
 * Saving copies every existing page image to shared storage on a worker thread while a loading
 * layer spins. Renaming rejects an existing name of the same file type, then updates the Realm
 * record, renames the file on disk and mirrors the changes into the in-memory document. Deleting
 * removes the Realm record and closes the screen. Rename and delete both post
 * UpdateDocEvent(true), and all queries share the Realm instance opened in initBaseView.
 */
package com.raldator.scanning;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raldator.scanning.bean.ScannerDoc;
import com.raldator.scanning.bean.UpdateDocEvent;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.scanning.ImageUtils;
import app.scanning.PdfPageAdapter;
import app.scanning.SpaceItemDecoration;

import io.realm.Realm;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class PdfDetailActivity extends BFYBaseActivity{

    public ImageView screenImage;
    public ImageView backButton;
    public TextView titleText;
    public ImageView editTitleButton;
    public ImageView deleteButton;
    public TextView pageCountText;
    public TextView tagCountText;
    public TextView fileTimeText;
    public RecyclerView contentList;
    public TextView savePhotoButton;

    /**
     * Holds the layer from the most recent showLoadingDialog call; dismissLoadingDialog dismisses
     * exactly that one.
     */
    public AnyLayer loadingLayer;
    /**
     * Page file paths in the order stored in the document's JSON. The adapter displays them and
     * saveToAlbum walks them.
     */
    public List<String> photoPaths;

    /**
     * In-memory copy from the intent. Its fileId and fileType locate the managed Realm record, and
     * renameDocument keeps its fields in step with that record.
     */
    public ScannerDoc document;
    public Realm realm;

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with Realm.getDefaultInstance() in initBaseView; a screen that finished without a document holds none.
        if (realm != null) realm.close();
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_pdf_detail_scanning;
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        screenImage = findViewById(R.id.iv_screen);
        backButton = findViewById(R.id.ivPageBack);
        titleText = findViewById(R.id.tvPageTitle);
        editTitleButton = findViewById(R.id.ivEditorTitle);
        deleteButton = findViewById(R.id.ivDelete);
        pageCountText = findViewById(R.id.tvPageCount);
        tagCountText = findViewById(R.id.tvTagCount);
        fileTimeText = findViewById(R.id.tvFileTime);
        contentList = findViewById(R.id.rvContent);
        savePhotoButton = findViewById(R.id.tvSavePhoto);
        ImageUtils.adjustViewHeight(this, screenImage);
        bindClickListeners();
        document = getIntent().getParcelableExtra("scannerDoc");
        // A missing extra ends the screen before Realm is opened, which is why onDestroy checks
        // for null.
        if (document == null) {
            finish();
            return;
        }
        realm = Realm.getDefaultInstance();
        // The stored string is a JSON array of paths; for example ["/a.jpg","/b.jpg"] gives a
        // two-element list.
        photoPaths = new Gson().fromJson(document.realmGet$photoPath(), new TypeToken<List<String>>() {
        }.getType());
        titleText.setText(document.realmGet$fileName());
        // The page_count format string receives the count already converted to text.
        pageCountText.setText(String.format(getString(R.string.page_count),String.valueOf(document.realmGet$pageCount())));
        tagCountText.setText(String.valueOf(document.realmGet$tagsCount()));
        fileTimeText.setText(TimeUtils.millis2String(document.realmGet$updateTime(), "yyyy.MM.dd HH:mm:ss"));
        // The 15 dp spacing is converted to pixels with SizeUtils before it reaches the
        // decoration.
        contentList.addItemDecoration(new SpaceItemDecoration(2, SizeUtils.dp2px(15f), true));
        PdfPageAdapter adapter = new PdfPageAdapter(this, photoPaths,document);

        contentList.setAdapter(adapter);
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClick);
        savePhotoButton.setOnClickListener(this::onSavePhotoClick);
        editTitleButton.setOnClickListener(this::onEditTitleClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    private void onBackClick(View view){
        if (ImageUtils.isFastDoubleClick()) return;
        finish();
    }

    private void onSavePhotoClick(View view){
        if (ImageUtils.isFastDoubleClick()) return;
        saveAllPhotos();
    }

    private void onEditTitleClick(View view){
        if (ImageUtils.isFastDoubleClick()) return;
        showRenameDialog();
    }

    private void onDeleteClick(View view){
        if (ImageUtils.isFastDoubleClick()) return;
        showDeleteDialog();
    }

    /**
     * 文件重命名
     */
    public final void renameFile(String newName) {
        // The managed record is found by fileId alone. If none exists, nothing is written and no
        // event is posted.
        ScannerDoc scannerDoc = realm.where(ScannerDoc.class)
                .equalTo("fileId", document.realmGet$fileId()).findFirst();
        if (scannerDoc == null) {
            return;
        }
        // The managed object may only be changed inside a transaction, so renameDocument runs
        // within executeTransaction.
        realm.executeTransaction(realm -> {
            renameDocument(scannerDoc, newName, realm);
        });
        // Posted after the transaction has committed, so anything that reloads on this event reads
        // the new name.
        EventBus.getDefault().post(new UpdateDocEvent(true));
    }

    /**
     * Called from the executeTransaction callback in renameFile. Both the stored record and the in-memory document are
     * updated, so later lookups by name or path see the new values.
     */
    private void renameDocument(ScannerDoc scannerDoc, String newName, Realm realm) {
        scannerDoc.realmSet$fileName(newName);
        scannerDoc.realmSet$originalFileName(newName);
        scannerDoc.realmSet$updateTime(System.currentTimeMillis());
        // The file is renamed using the in-memory document's old path, and the path ImageUtils
        // returns becomes the stored filePath.
        scannerDoc.realmSet$filePath(ImageUtils.renameFile(this, document.realmGet$filePath(), newName));
        // Copying the values back means the next equality check in onRenameConfirm compares
        // against the new name.
        document.realmSet$fileName(scannerDoc.realmGet$fileName());
        document.realmSet$originalFileName(scannerDoc.realmGet$originalFileName());
        document.realmSet$updateTime(scannerDoc.realmGet$updateTime());
        document.realmSet$filePath(scannerDoc.realmGet$filePath());
    }

    public final void saveAllPhotos() {
        // Each tap starts its own thread, and saveToAlbum itself marshals UI work back with
        // runOnUiThread.
        new Thread(this::saveToAlbum).start();
    }

    private void showSavingDialog() {
        showLoadingDialog(getString(R.string.saving_photo));
    }

    private void dismissLoadingDialog() {
        // saveToAlbum posts show before dismiss to the UI thread, so by the time this runs,
        // loadingLayer holds the layer that was just shown.
        loadingLayer.dismiss();
    }

    /**
     * Builds a new layer on every call and overwrites loadingLayer. The isShow check applies to
     * that fresh layer, and the layer cannot be cancelled by back or an outside touch.
     */
    public final void showLoadingDialog(String content) {
        loadingLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_loading_scanning)
                .cancelableOnClickKeyBack(false)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.bg_90000)
                .bindData(container -> {
                    TextView tvContent = container.getView(R.id.tvLoadingContent);
                    tvContent.setText(content);
                    ImageView loadingView = container.getView(R.id.ivLoading);
                    // One full turn about the view's centre every 2500 ms. The linear interpolator
                    // keeps the speed constant, and an INFINITE repeat count means it never stops.
                    RotateAnimation rotate = new RotateAnimation(0f, +360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//旋转动画
                    rotate.setDuration(2500);// 设置动画持续时间
                    rotate.setInterpolator(new LinearInterpolator());
                    rotate.setRepeatCount(Animation.INFINITE);
                    rotate.setRepeatMode(Animation.RESTART);
                    loadingView.startAnimation(rotate);
                });
        if (!loadingLayer.isShow()) {
            loadingLayer.show();
        }
    }

    private void saveToAlbum() {
        // Runs on the worker thread, so both showing and dismissing the dialog are handed to the
        // UI thread.
        runOnUiThread(this::showSavingDialog);
        for (String path : photoPaths) {
            File file = new File(path);
            // Missing page files are skipped silently; the remaining pages are still saved.
            if (!file.exists()) continue;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Each copy is named from the current millisecond value plus .png.
            ImageUtils.saveBitmapToShard(bitmap, System.currentTimeMillis() + ".png", this);
        }
        // Shown after the loop no matter how many pages were actually saved.
        ToastUtils.showShort(R.string.toast_save_to_album);
        runOnUiThread(this::dismissLoadingDialog);
    }

    /**
     * A bottom-anchored dialog that an outside touch does not close. The keyboard opens on show
     * and closes on dismiss, ivDismiss closes the dialog, ivDeleteWord clears the text, and ivSure
     * goes to onRenameConfirm.
     */
    public final void showRenameDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_editor_title_scanning)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.bg_90000)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View view) {
                        return AnimHelper.createBottomInAnim(view);
                    }

                    @Override
                    public Animator outAnim(View view) {
                        return AnimHelper.createBottomOutAnim(view);
                    }

                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer anyLayer) {
                        KeyboardUtils.showSoftInput(PdfDetailActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer anyLayer) {
                        KeyboardUtils.hideSoftInput(PdfDetailActivity.this);
                    }

                })
                .bindData(this::bindRenameLayer)
                .onClickToDismiss(R.id.ivDismiss)
                .onClick((layer, v) -> {
                    TextView wordCountText = layer.getView(R.id.tvWordCount);
                    EditText fileTitleEdit = layer.getView(R.id.etFileTitle);
                    // Clearing resets the counter to 0 and hides the clear button, matching what
                    // the watcher shows for empty text.
                    wordCountText.setText("0");
                    fileTitleEdit.setText("");
                    ImageView deleteImage = layer.getView(R.id.ivDeleteWord);
                    deleteImage.setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick(this::onRenameConfirm, R.id.ivSure)
                .show();
    }

    /**
     * Prefills the field with the current title, puts the cursor at its end and sets the counter
     * to its length; a title of Scan 1 shows 6.
     */
    private void bindRenameLayer(AnyLayer layer) {
        TextView wordCountText = layer.getView(R.id.tvWordCount);
        EditText fileTitleEdit = layer.getView(R.id.etFileTitle);
        ImageView deleteImage = layer.getView(R.id.ivDeleteWord);
        fileTitleEdit.setFocusable(true);
        fileTitleEdit.setFocusableInTouchMode(true);
        fileTitleEdit.requestFocus();
        fileTitleEdit.setText(titleText.getText().toString());
        fileTitleEdit.setSelection(titleText.getText().toString().length());
        wordCountText.setText(String.valueOf(titleText.getText().toString().length()));
        fileTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while there is text. The counter counts
                // untrimmed characters, so a trailing space adds one.
                if (s.toString().length() > 0) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    deleteImage.setVisibility(View.GONE);
                }
                wordCountText.setText(String.valueOf(s.toString().length()));
            }
        });
    }

    private void onRenameConfirm(AnyLayer layer, View v) {
        EditText fileTitleEdit = layer.getView(R.id.etFileTitle);
        // Text made only of whitespace counts as empty and keeps the dialog open.
        if (TextUtils.isEmpty(fileTitleEdit.getText().toString().trim())) {
            ToastUtils.showShort(R.string.toast_input_title);
            return;
        }
        // Trimmed text equal to the stored name closes the dialog without writing anything.
        if (fileTitleEdit.getText().toString().trim().equals(document.realmGet$fileName())) {
            layer.dismiss();
            return;
        }
        // A record of the same fileType that already uses the trimmed name blocks the rename, and
        // the dialog stays open.
        ScannerDoc scannerDoc = realm.where(ScannerDoc.class)
                .equalTo("fileType", document.realmGet$fileType())
                .equalTo("fileName", fileTitleEdit.getText().toString().trim())
                .findFirst();
        if (scannerDoc != null) {
            ToastUtils.showShort(R.string.toast_exist_record);
            return;
        }
        String fileName = fileTitleEdit.getText().toString().trim();
        // The title label changes before renameFile runs, and the time label shows the current
        // time rather than reading back the stored updateTime.
        titleText.setText(fileName);
        renameFile(fileName);
        fileTimeText.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss"));
        layer.dismiss();
    }

    public final void showDeleteDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_delete_notice_scanning)
                .backgroundResource(R.color.bg_90000)
                .bindData(container -> {
                })
                .onClickToDismiss(R.id.tvCancel)
                .onClick(this::onDeleteConfirm, R.id.tvSure)
                .show();
    }

    private void onDeleteConfirm(AnyLayer layer, View v) {
        // deleteDocument may finish the activity; the layer is dismissed after it either way.
        deleteDocument();
        layer.dismiss();
    }

    public final void deleteDocument() {
        // The record must match both fileId and fileType. If none matches, nothing happens and the
        // screen stays open.
        ScannerDoc scannerDoc = realm.where(ScannerDoc.class)
                .equalTo("fileId", document.realmGet$fileId())
                .equalTo("fileType", document.realmGet$fileType())
                .findFirst();
        if (scannerDoc == null) {
            return;
        }
        realm.executeTransaction(realm -> {
            // Only the Realm record is removed here; the page image files are not touched by this
            // code.
            scannerDoc.deleteFromRealm();
        });
        EventBus.getDefault().post(new UpdateDocEvent(true));
        // The event is posted before finishing, so listeners can refresh their lists as this
        // screen closes.
        finish();
    }




}
