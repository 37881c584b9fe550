/*
 * Lets the user edit a set of page photos (rotate, crop, filter, delete, replace) and export them
 * as one PDF that is recorded in Realm. initBaseView fills the parallel lists photoPaths and
 * galleryPhotos from the intent, either from gallery parcelables or from a JSON list of paths. It
 * then builds a PhotoPagerAdapter, which keeps edited bitmaps in pageBitmaps keyed by page index
 * and reports each page's filter back into filterTypes. pageIndex is the shared cursor: the pager
 * callback, the page buttons and every editing action read or move it. Export runs processAndSave
 * on a worker thread, writes one PNG per page into outputPaths, and passes them to CreatePdfTask;
 * on success saveToDatabase stores a ScannerDoc and opens DocCreateActivity.
 */
package com.raldator.scanning;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.raldator.scanning.bean.CustomDoc;
import com.raldator.scanning.bean.GalleryPhoto;
import com.raldator.scanning.bean.ScannerDoc;
import com.raldator.scanning.bean.UpdateDocEvent;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import app.scanning.CreatePdfTask;
import app.scanning.FilterType;
import app.scanning.GeneralRecognizeListener;
import app.scanning.ImageUtils;
import app.scanning.OcrResultListener;
import app.scanning.OnPdfCreatedListener;
import app.scanning.PdfOptions;
import app.scanning.PhotoPagerAdapter;

import io.realm.Sort;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import me.pqpo.smartcropperlib.view.CropImageView;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 图片编辑
 */
public class PhotoEditorActivity extends BFYBaseActivity {
    /**
     * Passed only to ImageUtils.adjustViewHeight during initBaseView.
     */
    public ImageView screenImage;
    public ImageView pageBackButton;
    public TextView exportButton;
    public ViewPager2 viewPager;
    public LinearLayout pageIndicatorLayout;
    public ImageView previousPageButton;
    public ImageView nextPageButton;
    public TextView pageIndicatorText;

    /**
     * editorMenu and cropMenu are never both visible: entering crop mode hides this menu, the
     * export button and the pager, and cancelCrop or doneCrop restore them.
     */
    public ConstraintLayout editorMenu;
    public TextView rotateLeftButton;
    public TextView cropButton;
    public TextView rotateRightButton;
    public TextView deleteButton;
    public TextView replaceButton;

    /**
     * Shown in place of viewPager while in crop mode; it holds the page's adapter bitmap.
     */
    public CropImageView cropView;
    public ConstraintLayout cropMenu;
    public TextView cancelCropButton;
    public TextView smartCropButton;
    public TextView fullCropButton;
    public TextView doneCropButton;

    /**
     * Each of the five filter tabs has a preview image, a border that is visible only on the
     * selected tab, and a label that is white when selected and tv_666 otherwise.
     */
    public ImageView originalPic;
    public View originalBorder;
    public TextView originalLabel;

    public ImageView enhancePic;
    public View enhanceBorder;
    public TextView enhanceLabel;

    public ImageView blackWhitePic;
    public View blackWhiteBorder;
    public TextView blackWhiteLabel;

    public ImageView sharpenPic;
    public View sharpenBorder;
    public TextView sharpenLabel;

    public ImageView grayPic;
    public View grayBorder;
    public TextView grayLabel;


    /**
     * Created in initBaseView after photoPaths is known. Its pageBitmaps (keyed by page index) and
     * filteredPages are read and changed directly by this activity.
     */
    public PhotoPagerAdapter pagerAdapter;
    /**
     * Set by showLoading and dismissed by the PDF listener in createPdf.
     */
    public AnyLayer loadingLayer;
    /**
     * When true, processAndSave sends the first exported image to OCR instead of building a PDF.
     */
    public boolean recognizeText;
    /**
     * Index of the page being edited. onPageSelected, nextPage and previousPage set it, and
     * refreshPage pulls it back by one when it equals photoPaths.size().
     */
    public int pageIndex;
    /**
     * Rebuilt on every export so that index i holds page i.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Kept the same length and order as photoPaths; delete and gallery replace change both at the
     * same index.
     */
    public List<GalleryPhoto> galleryPhotos;


    /**
     * Source file of each page. Crop and replace overwrite entries, and previews and export decode
     * from these paths.
     */
    public ArrayList<String> photoPaths;
    /**
     * Copy of the adapter's per-page filter list, refreshed only through
     * OnFilterTypesChangedListener. It is indexed by page in nextPage, previousPage and
     * processAndSave, so it needs an entry for every page.
     */
    public List<FilterType> filterTypes = new ArrayList<>();

    /**
     * The filter last tapped. onActivityResult re-applies it to a replaced page.
     */
    public FilterType filterType = FilterType.ORIGINAL;
    /**
     * PNG files written by the last export. They are the PDF's images and are stored as JSON in
     * the ScannerDoc.
     */
    public ArrayList<String> outputPaths = new ArrayList<>();

    /**
     * Must run after every findViewById in initBaseView, since each setOnClickListener call is
     * made on the field's current value.
     */
    public final void initListeners() {
        originalPic.setOnClickListener(this::onOriginalClick);
        enhancePic.setOnClickListener(this::onEnhanceClick);
        blackWhitePic.setOnClickListener(this::onBlackWhiteClick);
        sharpenPic.setOnClickListener(this::onSharpenClick);
        grayPic.setOnClickListener(this::onGrayClick);

        pageBackButton.setOnClickListener(this::onPageBackClick);
        exportButton.setOnClickListener(this::onExportClick);

        rotateLeftButton.setOnClickListener(this::rotateLeft);
        cropButton.setOnClickListener(this::enterCropMode);
        rotateRightButton.setOnClickListener(this::rotateRight);
        nextPageButton.setOnClickListener(this::nextPage);
        previousPageButton.setOnClickListener(this::previousPage);
        deleteButton.setOnClickListener(this::deletePage);
        replaceButton.setOnClickListener(this::onReplaceClick);

        cancelCropButton.setOnClickListener(this::cancelCrop);
        doneCropButton.setOnClickListener(this::doneCrop);
        smartCropButton.setOnClickListener(this::smartCrop);
        fullCropButton.setOnClickListener(this::fullCrop);
    }

    /**
     * The chosen picker returns to onActivityResult with request code 1.
     */
    private void onReplaceClick(View view) {
        if (ImageUtils.isFastDoubleClick())
            return;
        showSelectMediaDialog();
    }

    /**
     * Leaves pageBitmaps untouched, so the page keeps the image it had before the crop frame was
     * shown.
     */
    private void cancelCrop(View view) {
        if (ImageUtils.isFastDoubleClick())
            return;
        cropMenu.setVisibility(View.GONE);
        editorMenu.setVisibility(View.VISIBLE);
        exportButton.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * The crop is shown at once through the adapter's bitmap for this page. The file write happens
     * later on a worker thread, which then updates this page's photoPaths entry.
     */
    private void doneCrop(View view) {
        if (ImageUtils.isFastDoubleClick())
            return;
        cropMenu.setVisibility(View.GONE);
        editorMenu.setVisibility(View.VISIBLE);
        exportButton.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        Bitmap bitmap = cropView.crop();
        // 保存裁剪后的图片
        int page = pageIndex;
        new Thread(() -> saveCroppedBitmap(bitmap, page)).start();
        // put replaces any earlier edited bitmap for this page; notifyItemChanged makes the pager
        // rebind it.
        pagerAdapter.pageBitmaps.put(pageIndex, bitmap);
        pagerAdapter.notifyItemChanged(pageIndex);
    }

    /**
     * Marks the left tab as active and hands the page's current adapter bitmap to cropView again,
     * so the crop frame is rebuilt by setImageToCrop and replaces a full-image frame.
     */
    private void smartCrop(View view) {
        if (ImageUtils.isFastDoubleClick())
            return;
        smartCropButton.setBackgroundResource(R.drawable.shape_bg_white_left_corner_scanning);
        fullCropButton.setBackgroundColor(Color.TRANSPARENT);
        smartCropButton.setTextColor(ContextCompat.getColor(this, R.color.tv_131415));
        fullCropButton.setTextColor(Color.WHITE);
        cropView.setImageToCrop(pagerAdapter.pageBitmaps.get(pageIndex));
    }

    /**
     * Mirror of smartCrop's tab styling. It only moves the crop frame to the whole image, leaving
     * the bitmap alone.
     */
    private void fullCrop(View view) {
        if (ImageUtils.isFastDoubleClick())
            return;
        smartCropButton.setBackgroundColor(Color.TRANSPARENT);
        fullCropButton.setBackgroundResource(R.drawable.shape_bg_white_right_corner_scanning);
        fullCropButton.setTextColor(ContextCompat.getColor(this, R.color.tv_131415));
        smartCropButton.setTextColor(Color.WHITE);
        cropView.setFullImgCrop();
    }

    /**
     * Each filter handler records filterType, restyles the tabs the same way selectFilterTab does,
     * and asks the adapter to filter only the current page. filterTypes is not touched here.
     * Unlike most other buttons, these have no fast double-click check.
     */
    private void onOriginalClick(View view) {
        filterType = FilterType.ORIGINAL;
        resetFilterTabs();
        originalBorder.setVisibility(View.VISIBLE);
        originalLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        pagerAdapter.applyFilter(FilterType.ORIGINAL, pageIndex);
    }

    /**
     * Same steps as onOriginalClick, with ENHANCE.
     */
    private void onEnhanceClick(View view) {
        filterType = FilterType.ENHANCE;
        resetFilterTabs();
        enhanceBorder.setVisibility(View.VISIBLE);
        enhanceLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        pagerAdapter.applyFilter(FilterType.ENHANCE, pageIndex);
    }

    /**
     * Same steps as onOriginalClick, with BLACK_WHITE.
     */
    private void onBlackWhiteClick(View view) {
        filterType = FilterType.BLACK_WHITE;
        resetFilterTabs();
        blackWhiteBorder.setVisibility(View.VISIBLE);
        blackWhiteLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        pagerAdapter.applyFilter(FilterType.BLACK_WHITE, pageIndex);
    }

    /**
     * Same steps as onOriginalClick, with SHARPEN.
     */
    private void onSharpenClick(View view) {
        filterType = FilterType.SHARPEN;
        resetFilterTabs();
        sharpenBorder.setVisibility(View.VISIBLE);
        sharpenLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        pagerAdapter.applyFilter(FilterType.SHARPEN, pageIndex);
    }

    /**
     * Same steps as onOriginalClick, with GRAY.
     */
    private void onGrayClick(View view) {
        filterType = FilterType.GRAY;
        resetFilterTabs();
        grayBorder.setVisibility(View.VISIBLE);
        grayLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        pagerAdapter.applyFilter(FilterType.GRAY, pageIndex);

    }

    /**
     * Routes to the same confirmation dialog as the system back key.
     */
    private void onPageBackClick(View view) {
        if (ImageUtils.isFastDoubleClick())
            return;
        showExitDialog();
    }

    /**
     * Logs each page's filter, then starts the export.
     */
    private void onExportClick(View view) {
        if (ImageUtils.isFastDoubleClick())
            return;
        for (FilterType filterType : filterTypes) {
            Log.e("asdoxnl1", "tvExport: " + filterType);
        }
        exportPdf();
    }

    /**
     * Turns only the current page, by -90 degrees, through the adapter. There is no double-click
     * guard, so every tap counts.
     */
    private void rotateLeft(View view) {
        pagerAdapter.rotate(-90, pageIndex);
    }

    /**
     * Crops the bitmap the adapter holds for this page, so edits kept in pageBitmaps carry into
     * the crop.
     */
    private void enterCropMode(View view) {
        if (ImageUtils.isFastDoubleClick())
            return;
        editorMenu.setVisibility(View.GONE);
        cropMenu.setVisibility(View.VISIBLE);
        exportButton.setVisibility(View.GONE);
        cropView.setImageToCrop(pagerAdapter.pageBitmaps.get(pageIndex));
        cropView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    private void deletePage(View view) {
        if (ImageUtils.isFastDoubleClick())
            return;
        // Removes the page at the same index from galleryPhotos, photoPaths and both adapter
        // stores, so the parallel structures stay aligned before the pager is told.
        galleryPhotos.remove(pageIndex);
        photoPaths.remove(pageIndex);
        pagerAdapter.pageBitmaps.delete(pageIndex);
        pagerAdapter.filteredPages.remove(pageIndex);
        pagerAdapter.notifyItemRemoved(pageIndex);
        pageIndicatorText.setText(String.format("%s/%s%s", pageIndex + 1, photoPaths.size(), getString(R.string.page)));
        // refreshPage must run before the Glide load below. For example, deleting the third of
        // three pages (index 2) leaves size 2; refreshPage moves pageIndex to 1, and
        // photoPaths.get(2) would otherwise be out of range.
        refreshPage();
        Glide.with(PhotoEditorActivity.this).load(photoPaths.get(pageIndex)).into(originalPic);
        // With one page left, delete and replace are hidden, so the last page cannot be removed
        // this way.
        if (photoPaths.size() == 1) {
            pageIndicatorLayout.setVisibility(View.GONE);
            replaceButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Turns only the current page, by +90 degrees.
     */
    private void rotateRight(View view) {
        pagerAdapter.rotate(90, pageIndex);

    }

    /**
     * Clamps at the last index. With 3 pages, a tap on index 2 gives 3, which is set back to 2.
     * The tab is restyled from that page's stored filter without re-filtering, and setCurrentItem
     * then triggers onPageSelected, which updates the indicator and previews.
     */
    private void nextPage(View view) {
        pageIndex++;
        if (pageIndex >= photoPaths.size()) {
            pageIndex = photoPaths.size() - 1;
        }
        for (FilterType filterType : filterTypes) {
            Log.e("asdoxnl", "initListeners: " + filterType);
        }
        selectFilterTab(filterTypes.get(pageIndex));
        viewPager.setCurrentItem(pageIndex, true);
    }

    /**
     * Clamps at 0, then does the same tab and pager steps as nextPage.
     */
    private void previousPage(View view) {
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        selectFilterTab(filterTypes.get(pageIndex));
        viewPager.setCurrentItem(pageIndex, true);
    }

    @Override
    public void onPrepareCreate() {

    }

    /**
     * Layout resource handed to BFYBaseActivity.
     */
    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_editor_scanning;
    }

    /**
     * Order matters here: the views are bound before initListeners, and photoPaths is filled
     * before refreshPage and the adapter use it.
     */
    @Override
    public void initBaseView(Bundle savedInstanceState) {
        screenImage = findViewById(R.id.iv_screen);
        pageBackButton = findViewById(R.id.ivPageBack);
        exportButton = findViewById(R.id.tvExport);

        viewPager = findViewById(R.id.viewPager2);
        pageIndicatorLayout = findViewById(R.id.lnPageIndicator);
        previousPageButton = findViewById(R.id.ivPreviousPage);
        nextPageButton = findViewById(R.id.ivNextPage);
        pageIndicatorText = findViewById(R.id.tvPageIndicator);

        editorMenu = findViewById(R.id.clEditorMenu);
        rotateLeftButton = findViewById(R.id.tvRotateLeft);
        cropButton = findViewById(R.id.tvCrop);
        rotateRightButton = findViewById(R.id.tvRotateRight);
        deleteButton = findViewById(R.id.tvDelete);
        replaceButton = findViewById(R.id.tvReplace);

        cropView = findViewById(R.id.ivCropView);
        cropMenu = findViewById(R.id.clCropMenu);
        cancelCropButton = findViewById(R.id.tvCancelCrop);
        smartCropButton = findViewById(R.id.tvSmartCrop);
        fullCropButton = findViewById(R.id.tvFullCrop);
        doneCropButton = findViewById(R.id.tvDoneCrop);

        originalPic = findViewById(R.id.ivOriginalPic);
        originalBorder = findViewById(R.id.originalBorder);
        originalLabel = findViewById(R.id.tvOriginal);

        enhancePic = findViewById(R.id.ivEnhancePic);
        enhanceBorder = findViewById(R.id.enhanceBorder);
        enhanceLabel = findViewById(R.id.tvEnhance);

        blackWhitePic = findViewById(R.id.ivBlackWhitePic);
        blackWhiteBorder = findViewById(R.id.blackWhiteBorder);
        blackWhiteLabel = findViewById(R.id.tvBlackWhite);

        sharpenPic = findViewById(R.id.ivSharpenPic);
        sharpenBorder = findViewById(R.id.sharpenBorder);
        sharpenLabel = findViewById(R.id.tvSharpen);


        grayPic = findViewById(R.id.ivGrayPic);
        grayBorder = findViewById(R.id.grayBorder);
        grayLabel = findViewById(R.id.tvGray);
        ImageUtils.adjustViewHeight(this, screenImage);

        initListeners();
        // Turns off the base activity's swipe-back gesture, leaving the back key and the back
        // button, both routed to showExitDialog, as ways out.
        getSwipeBackLayout().setEnableGesture(false);
        ImmersionBar.with(this).statusBarDarkFont(false).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();

        // Used only when the intent is not from the gallery.
        String photoPathJson = getIntent().getStringExtra("photoPathJson");
        // The gallery branch needs a "bundle" extra holding a "selectPhoto" list. If either is
        // missing the activity finishes at once. Each content URI is converted to a file path
        // through UriUtils.uri2File.
        if (getIntent().getBooleanExtra("isGallery", false)) {
            // 从相册进来
            Bundle galleryBundle = getIntent().getBundleExtra("bundle");
            if (galleryBundle == null) {
                finish();
                return;
            }
            galleryPhotos = galleryBundle.getParcelableArrayList("selectPhoto");
            if (galleryPhotos == null) {
                finish();
                return;
            }
            photoPaths = new ArrayList<>();
            for (GalleryPhoto galleryPhoto : galleryPhotos) {
                photoPaths.add(UriUtils.uri2File(galleryPhoto.getContentUri()).getAbsolutePath());
            }
        } else {
            // The camera branch parses a JSON array of file paths. It builds one GalleryPhoto per
            // path, with id 1L, "image/jpeg" and the file's length, so galleryPhotos stays the
            // same length as photoPaths.
            Gson gson = new Gson();
            photoPaths = gson.fromJson(photoPathJson, new TypeToken<List<String>>() {
            }.getType());
            galleryPhotos = new ArrayList<>();
            for (String photoPath : photoPaths) {
                galleryPhotos.add(new GalleryPhoto(1L, "image/jpeg", new File(photoPath).length()));
            }
        }
        // The indicator and the delete and replace buttons appear only for more than one page.
        if (photoPaths.size() > 1) {
            pageIndicatorLayout.setVisibility(View.VISIBLE);
            pageIndicatorText.setText(String.format("%s/%s%s", pageIndex + 1, photoPaths.size(), getString(R.string.page)));
            replaceButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            pageIndicatorLayout.setVisibility(View.GONE);
            replaceButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        // The Original tab shows the unprocessed file; the other four previews come from
        // refreshPage's worker threads.
        Glide.with(PhotoEditorActivity.this).load(photoPaths.get(pageIndex)).into(originalPic);
        refreshPage();
        pagerAdapter = new PhotoPagerAdapter(photoPaths, this, new PhotoPagerAdapter.OnFilterTypesChangedListener() {
            @Override
            public void onFilterTypesChanged(List<FilterType> types) {
                // The adapter's list is copied element by element, not kept by reference, so
                // filterTypes stays the same object that other methods read.
                filterTypes.clear();
                filterTypes.addAll(types);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // The single place where a swipe or setCurrentItem syncs pageIndex, the "n/total"
            // indicator, the Original thumbnail and the filter previews.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("onPageSelected", "onPageSelected: " + position);

                pageIndex = position;
                pageIndicatorText.setText(String.format("%s/%s%s", position + 1, photoPaths.size(), getString(R.string.page)));
                Glide.with(PhotoEditorActivity.this).load(photoPaths.get(pageIndex)).into(originalPic);
                refreshPage();
            }
        });
        // Requests the OCR access token at start-up, ahead of any recognition call in
        // processAndSave; the outcome goes to OcrResultListener.
        OCR.getInstance(this).initAccessToken(new OcrResultListener(this), this);
    }

    @Override
    public void initAnylayerShow() {

    }


    /**
     * Only RESULT_OK results with data and request code 1 are handled, and both replace pickers
     * use that code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            // A gallery result carries a GalleryPhoto, so both parallel lists are updated. A
            // camera result carries only a path, so galleryPhotos keeps its old entry for this
            // page.
            if (data.getBooleanExtra("isGallery", false)) {
                GalleryPhoto replaceGalleryPhoto = data.getParcelableExtra("replaceGalleryPhoto");
                if (replaceGalleryPhoto == null) {
                    return;
                }
                String replacePath = UriUtils.uri2File(replaceGalleryPhoto.getContentUri()).getPath();
                photoPaths.set(pageIndex, replacePath);
                galleryPhotos.set(pageIndex, replaceGalleryPhoto);
                // The page's bitmap is decoded fresh from the new file, so earlier rotations or
                // crops of this page are dropped.
                pagerAdapter.pageBitmaps.put(pageIndex, ImageUtils.decodeRotatedBitmap(replacePath));
            } else {
                String replacePath = data.getStringExtra("replacePath");
                photoPaths.set(pageIndex, replacePath);
                pagerAdapter.pageBitmaps.put(pageIndex, ImageUtils.decodeRotatedBitmap(replacePath));
            }
            pagerAdapter.notifyItemChanged(pageIndex);
            // Re-applies the last tapped filter, which may differ from the filter this page had
            // before.
            pagerAdapter.applyFilter(filterType, pageIndex);
            Glide.with(PhotoEditorActivity.this).load(photoPaths.get(pageIndex)).into(originalPic);
            refreshPage();
        }
    }

    /**
     * The four preview loaders run on worker threads started by refreshPage. Each reads pageIndex
     * when it runs, decodes that page's file from disk, and posts the result to the UI thread,
     * where ImageView may be touched. Edits held only in pageBitmaps therefore do not show in the
     * previews. Here requireNonNull makes a failed decode throw on the worker thread.
     */
    private void loadEnhancePreview() {
        Bitmap bitmap = ImageUtils.adjustBrightness(Objects.requireNonNull(ImageUtils.decodeRotatedBitmap(photoPaths.get(pageIndex))), 1.2125984f);
        runOnUiThread(() -> setEnhanceImage(bitmap));
    }

    private void loadBlackWhitePreview() {
        Bitmap bitmap = ImageUtils.binarizeBitmap(ImageUtils.decodeRotatedBitmap(photoPaths.get(pageIndex)));
        runOnUiThread(() -> setBlackWhiteImage(bitmap));
    }

    private void loadSharpenPreview() {
        // 锐化
        Bitmap bitmap = ImageUtils.sharpenBitmap(ImageUtils.decodeRotatedBitmap(photoPaths.get(pageIndex)), 1.2125984f);
        runOnUiThread(() -> setSharpenImage(bitmap));
    }

    /**
     * The return value of toGrayscale is not used, so the preview relies on it changing the bitmap
     * in place.
     */
    private void loadGrayPreview() {
        Bitmap bitmap = ImageUtils.decodeRotatedBitmap(photoPaths.get(pageIndex));
        ImageUtils.toGrayscale(bitmap);
        runOnUiThread(() -> setGrayImage(bitmap));
    }

    private void setEnhanceImage(Bitmap bitmap) {
        enhancePic.setImageBitmap(bitmap);
    }

    private void setBlackWhiteImage(Bitmap bitmap) {
        blackWhitePic.setImageBitmap(bitmap);
    }

    private void setSharpenImage(Bitmap bitmap) {
        sharpenPic.setImageBitmap(bitmap);
    }

    private void setGrayImage(Bitmap bitmap) {
        grayPic.setImageBitmap(bitmap);
    }

    /**
     * Replaces the default finish with the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Deselects all five tabs; every caller then highlights exactly one.
     */
    public final void resetFilterTabs() {
        originalBorder.setVisibility(View.GONE);
        enhanceBorder.setVisibility(View.GONE);
        blackWhiteBorder.setVisibility(View.GONE);
        sharpenBorder.setVisibility(View.GONE);
        grayBorder.setVisibility(View.GONE);

        originalLabel.setTextColor(ContextCompat.getColor(this, R.color.tv_666));
        enhanceLabel.setTextColor(ContextCompat.getColor(this, R.color.tv_666));
        blackWhiteLabel.setTextColor(ContextCompat.getColor(this, R.color.tv_666));
        sharpenLabel.setTextColor(ContextCompat.getColor(this, R.color.tv_666));
        grayLabel.setTextColor(ContextCompat.getColor(this, R.color.tv_666));
    }

    public final void refreshPage() {
        // Steps back only once, which covers the index left dangling when the last page is
        // deleted.
        if (pageIndex == photoPaths.size()) {
            pageIndex--;
        }
        // Each preview gets its own thread, so they finish in any order and each updates only its
        // own ImageView.
        new Thread(this::loadEnhancePreview).start();
        new Thread(this::loadSharpenPreview).start();
        new Thread(this::loadGrayPreview).start();
        new Thread(this::loadBlackWhitePreview).start();
    }

    /**
     * Restyles the tabs to match a page's stored filter without calling applyFilter and without
     * changing the filterType field.
     */
    public final void selectFilterTab(FilterType filterType) {
        switch (filterType) {
            case ORIGINAL:
                resetFilterTabs();
                originalBorder.setVisibility(View.VISIBLE);
                originalLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                break;
            case ENHANCE:
                resetFilterTabs();
                enhanceBorder.setVisibility(View.VISIBLE);
                enhanceLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                break;
            case BLACK_WHITE:
                resetFilterTabs();
                blackWhiteBorder.setVisibility(View.VISIBLE);
                blackWhiteLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                break;
            case SHARPEN:
                resetFilterTabs();
                sharpenBorder.setVisibility(View.VISIBLE);
                sharpenLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                break;
            case GRAY:
                resetFilterTabs();
                grayBorder.setVisibility(View.VISIBLE);
                grayLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                break;
        }
    }

    /**
     * Runs on a worker thread started by doneCrop. Writes the cropped bitmap as a PNG and, on the UI
     * thread, replaces the photoPaths entry of the cropped page with the new file, so later previews
     * and export decode the cropped image rather than the old one.
     */
    private void saveCroppedBitmap(Bitmap croppedBitmap, int page) {
        // 将裁剪后的 Bitmap 保存到文件
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] pngBytes = byteArrayOutputStream.toByteArray();
        // 更新 photoPaths 中的路径
        String imagePath = ImageUtils.createImageFile(this, "crop").getAbsolutePath();
        File pageFile = ImageUtils.saveBytesToFile(pngBytes, imagePath);
        // The list is changed on the UI thread because the UI-thread handlers read photoPaths.
        runOnUiThread(() -> photoPaths.set(page, pageFile.getAbsolutePath()));
    }

    /**
     * The loading layer is shown on the UI thread before the heavy work moves to a worker. It is
     * dismissed only in the PDF listener.
     */
    public final void exportPdf() {
        showLoading(getString(R.string.create_pdf));
        new Thread(this::processAndSave).start();
    }

    public final void showExitDialog() {
        // tvCancel closes the dialog; tvSure goes to exitEditor, which finishes without exporting.
        AnyLayer.with(this).contentView(R.layout.dailog_exit_editor_scanning).backgroundResource(R.color.bg_90000).onClickToDismiss(R.id.tvCancel).onClick((layer, v) -> {
            exitEditor(layer, v);
        }, R.id.tvSure).show();
    }

    private void processAndSave() {
        // Decoding in photoPaths order makes index i of bitmaps page i, which the next two loops
        // rely on. An earlier export that failed leaves its pages behind, so both lists start anew.
        bitmaps.clear();
        outputPaths.clear();
        for (String photoPath : photoPaths) {
            bitmaps.add(ImageUtils.decodeRotatedBitmap(photoPath));
        }
        // Overlays the adapter's edited bitmaps onto the decoded ones by page key, so rotations
        // and crops win over the file contents. Each key must be below photoPaths.size().
        SparseArray<Bitmap> pageBitmaps = pagerAdapter.pageBitmaps;
        for (int i = 0; i < pageBitmaps.size(); i++) {
            int key = pageBitmaps.keyAt(i);
            Bitmap valueBitmap = pageBitmaps.valueAt(i);

            bitmaps.set(key, valueBitmap);
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            // The filter is applied here only to pages with no filteredPages entry. For example,
            // with filterTypes [ORIGINAL, GRAY] and no entry for page 1, page 1 is grayscaled now
            // while page 0 is left as is.
            if (pagerAdapter.filteredPages.get(i) == null) {
                switch (filterTypes.get(i)) {
                    case ORIGINAL:

                        break;
                    case ENHANCE:
                        bitmaps.set(i, ImageUtils.adjustBrightness(Objects.requireNonNull(bitmaps.get(i)), 1.2125984f));
                        break;
                    case SHARPEN:
                        bitmaps.set(i, ImageUtils.sharpenBitmap(bitmaps.get(i), 1.2125984f));
                        break;
                    case GRAY:
                        // As in loadGrayPreview, toGrayscale is expected to change the bitmap in
                        // place.
                        Bitmap bitmap = bitmaps.get(i);
                        ImageUtils.toGrayscale(bitmap);
                        bitmaps.set(i, bitmap);
                        break;
                    case BLACK_WHITE:
                        Log.e("xjcpza", "filterBlackWhitePhoto2: ");
                        bitmaps.set(i, ImageUtils.binarizeBitmap(bitmaps.get(i)));

                }
            }
        }
        // Each page, filtered or not, is written to a new "photo" PNG file, and outputPaths gets
        // the paths in page order.
        for (Bitmap bitmap : bitmaps) {
            // 将处理后的 Bitmap 保存到文件
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] pngBytes = byteArrayOutputStream.toByteArray();
            String imagePath = ImageUtils.createImageFile(this, "photo").getAbsolutePath();
            File pageFile = ImageUtils.saveBytesToFile(pngBytes, imagePath);
            outputPaths.add(pageFile.getAbsolutePath());
        }
        // The date string in "yyyy.MM.dd" form becomes the suffix of the document name.
        String nowTime = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd");
        if (!recognizeText) {
            // With autoRename false, a repeated name gets its repeat number appended without
            // parentheses.
            CustomDoc customDoc = buildDocumentName(getString(R.string.new_create_file), nowTime, false);
            createPdf(customDoc.fileName, customDoc);
        } else {
            // 识别文字
            String imagePath = outputPaths.get(0);
            ImageUtils.RecognizeCallback callback = new ImageUtils.RecognizeCallback() {
            };
            GeneralBasicParams param = new GeneralBasicParams();
            param.setDetectDirection(true);
            param.setImageFile(new File(imagePath));
            OCR.getInstance(this).recognizeGeneralBasic(param, new GeneralRecognizeListener(callback));
        }
    }

    public final void showSelectMediaDialog() {
        // A bottom sheet that slides in and out. Camera and gallery each start a picker with
        // request code 1 and then dismiss the sheet; tvCancel only dismisses it.
        AnyLayer.with(this).contentView(R.layout.dialog_select_media_scanning).gravity(Gravity.BOTTOM).backgroundResource(R.color.bg_90000).contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View target) {
                return AnimHelper.createBottomInAnim(target);
            }

            @Override
            public Animator outAnim(View target) {
                return AnimHelper.createBottomOutAnim(target);
            }
        }).onClick(
                (layer, v) -> {
                    openCamera(layer, v);
                }, R.id.tvReplaceCamera).onClick((layer, v) -> {
            openGallery(layer, v);
        }, R.id.tvReplaceGallery).onClickToDismiss(R.id.tvCancel).show();
    }

    private void openGallery(AnyLayer layer, View v) {
        // Asks the gallery for a single photo in replace mode.
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("isMulti", false);
        intent.putExtra("isReplace", true);
        startActivityForResult(intent, 1);
        layer.dismiss();
    }

    private void openCamera(AnyLayer layer, View v) {
        // Starts the camera in replace mode; onActivityResult reads its path from "replacePath".
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("isReplace", true);
        startActivityForResult(intent, 1);
        layer.dismiss();
    }

    /**
     * Builds the PDF from outputPaths with no margins or border, quality "50", and a white page
     * colour. It is written under doc_files in the app's external files
     * directory.
     */
    public final void createPdf(String fileName, CustomDoc customDoc) {
        PdfOptions pdfParams = new PdfOptions();
        pdfParams.borderWidth = 0;
        pdfParams.qualityString = String.valueOf(50);
        pdfParams.passwordProtected = false;
        pdfParams.watermarkAdded = false;
        pdfParams.marginTop = 0;
        pdfParams.marginBottom = 0;
        pdfParams.marginRight = 0;
        pdfParams.marginLeft = 0;
        pdfParams.imageScaleType = "maintain_aspect_ratio";
        pdfParams.pageColor = Color.WHITE;
        // The field is assigned, not copied, so the task sees the same list that the next export
        // clears.
        pdfParams.imagePaths = outputPaths;
        pdfParams.fileName = fileName;
        File filesDir = getExternalFilesDir("");
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        File docDir = new File(filesDir, "doc_files");
        if (!docDir.exists()) {
            docDir.mkdirs();
        }
        String outputDir = docDir.getAbsolutePath();
        // Called when CreatePdfTask finishes. UI work is posted with runOnUiThread, so the Handler
        // created there uses the main looper. Inside this anonymous class, this::dismissLoading
        // refers to the listener's own method, which closes the layer 1000 ms later. Success hands
        // off to saveToDatabase, which leaves the activity; failure shows a toast and keeps the
        // editor open.
        OnPdfCreatedListener pdfListener = new OnPdfCreatedListener() {
            @Override
            public void onPdfCreated(boolean success, String path) {
                Log.i("createPdf", "success: " + success + "    path: " + path);
                runOnUiThread(() -> {
                    if (loadingLayer != null && loadingLayer.isShow()) {
                        new Handler().postDelayed(this::dismissLoading, 1000);
                    }
                    if (success) {
                        // 创建成功 保存到数据库
                        saveToDatabase(fileName, path, customDoc);
                    } else {
                        // 创建失败
                        ToastUtils.showShort(R.string.toast_create_pdf_fail);
                    }
                });
            }

            private void dismissLoading() {
                loadingLayer.dismiss();
            }
        };
        CreatePdfTask asyncTask = new CreatePdfTask(pdfParams, outputDir, pdfListener);
        asyncTask.execute();
    }

    private void saveToDatabase(String fileName, String path, CustomDoc customDoc) {
        // The new fileId is one more than the highest stored fileId, or 1 when the table is empty.
        // For example, a last fileId of 7 gives 8. The read happens before the write transaction
        // opens.
        Realm realm = Realm.getDefaultInstance();
        // 查询主键最大的对象，也就是最后一条数据
        RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
        query.sort("fileId", Sort.DESCENDING);  // 根据主键降序排序
        ScannerDoc lastScanner = query.findFirst();

        long newFileId = 1;
        if (lastScanner != null) {
            newFileId = lastScanner.realmGet$fileId() + 1;
        }
        // 创建新的 ScannerDoc 对象
        realm.beginTransaction();  // 开启事务

        ScannerDoc scannerDoc = realm.createObject(ScannerDoc.class, newFileId);
        scannerDoc.realmSet$fileName(fileName);
        // The page count is taken from photoPaths, which lists the same pages as outputPaths.
        scannerDoc.realmSet$pageCount(photoPaths.size());
        scannerDoc.realmSet$filePath(path);
        scannerDoc.realmSet$fileType("PDF");
        scannerDoc.realmSet$fileContent("");
        scannerDoc.realmSet$createTime(System.currentTimeMillis());
        scannerDoc.realmSet$updateTime(System.currentTimeMillis());
        scannerDoc.realmSet$photoPath(new Gson().toJson(outputPaths));
        scannerDoc.realmSet$repeatIndex(customDoc.repeatIndex);
        scannerDoc.realmSet$originalFileName(customDoc.originalFileName);
        realm.commitTransaction();  // 提交事务
        Log.i("saveToDatabase", "saveToDatabase: " + scannerDoc.toString());
        // realm.close() comes last, after putExtra and startActivity have used the managed
        // scannerDoc. UpdateDocEvent lets subscribers refresh their document lists.
        Intent intent = new Intent(PhotoEditorActivity.this, DocCreateActivity.class);
        intent.putExtra("scannerDoc", scannerDoc);
        startActivity(intent);
        finish();
        EventBus.getDefault().post(new UpdateDocEvent(true));
        realm.close();
    }

    /**
     * Looks for the PDF with the same originalFileName that has the highest repeatIndex. With base
     * B and suffix D, no match gives "B-D" with repeatIndex 0. A match with repeatIndex 2 gives
     * "B3-D", or "B(3)-D" when autoRename is true, with repeatIndex 3. The Realm is closed on both
     * paths before returning.
     */
    public final CustomDoc buildDocumentName(String baseName, String customName, boolean autoRename) {
        Realm realm = Realm.getDefaultInstance();
        // 查询当前数据库是否有相同的文件名 以及相同的文件类型
        RealmQuery<ScannerDoc> scannerDocRealmQuery = realm.where(ScannerDoc.class);
        scannerDocRealmQuery.equalTo("fileType", "PDF");
        scannerDocRealmQuery.equalTo("originalFileName", baseName);
        scannerDocRealmQuery.sort("repeatIndex", Sort.DESCENDING);
        ScannerDoc last = scannerDocRealmQuery.findFirst();
        if (last == null) {
            String name = String.format("%s-%s", baseName, customName);
            realm.close();
            return new CustomDoc(name, 0, baseName);
        } else {
            String name = String.format(autoRename ? "%s(%s)-%s" : "%s%s-%s", baseName, last.realmGet$repeatIndex() + 1, customName);
            CustomDoc customDoc = new CustomDoc(name, last.realmGet$repeatIndex() + 1, baseName);
            realm.close();
            return customDoc;
        }

    }

    public final void showLoading(String message) {
        // Neither the back key nor a touch outside closes it. The spinner turns 360 degrees about
        // its centre every 2500 ms, restarting forever. Each call replaces the loadingLayer
        // reference.
        loadingLayer = AnyLayer.with(this).contentView(R.layout.dialog_loading_scanning).cancelableOnClickKeyBack(false).cancelableOnTouchOutside(false).backgroundResource(R.color.bg_90000).bindData(layer -> {
            TextView tvLoadingContent = layer.getView(R.id.tvLoadingContent);
            ImageView ivLoading = layer.getView(R.id.ivLoading);
            tvLoadingContent.setText(message);
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2500);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            ivLoading.startAnimation(rotateAnimation);
        });
        loadingLayer.show();
    }


    /**
     * Closes the dialog first, then finishes the editor without saving.
     */
    private void exitEditor(AnyLayer layer, View v) {
        layer.dismiss();
        finish();
    }
}
