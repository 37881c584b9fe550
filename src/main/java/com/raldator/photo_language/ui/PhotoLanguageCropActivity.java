/*
 * Lets the user frame the photo handed over by the camera screen, switch the photo type, and send
 * the framed portrait to a remote segmentation service before opening the editor. initBaseView
 * decodes and clears the shared ImageCache bytes, sets the crop ratio from the type's pixel size,
 * and builds the type list from a bundled JSON asset. startPhotoProcessing shows the loading,
 * starts an 11 s countdown and clips on a worker thread. segmentPortrait then posts the result to
 * the UI thread, where the resumed flag allows at most one editor launch per resume. An editor
 * result code of 123 closes this screen as well.
 */
package com.raldator.photo_language.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raldator.photo_language.bean.ItemsBean;
import com.raldator.photo_language.bean.TestBean;
import com.raldator.photo_language.view.ClipViewLayout;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import photo.language.helper.util.ActivityUtils;
import photo.language.helper.util.Base64Utils;
import photo.language.helper.util.ImageCache;
import photo.language.helper.util.KnowClickListener;
import photo.language.helper.util.KnowOneClickListener;
import photo.language.helper.util.MakeClickListener;
import photo.language.helper.util.PhotoTypeAdapter;
import photo.language.helper.util.PrefsUtils;
import photo.language.helper.util.TypeSelectListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoLanguageCropActivity extends BFYBaseActivity {
    public String title;
    public String background;
    public int pixelWidth;
    public int pixelHeight;
    public int printWidth;
    public int printHeight;
    public int printStandard;

    public RecyclerView typeList;
    public List<ItemsBean> items = new ArrayList<>();
    /**
     * Position of the item whose title matches the current title; it equals items.size() when none
     * matches.
     */
    public int selectedIndex;
    public PhotoTypeAdapter typeAdapter;

    public ImageView makeButton;
    public ClipViewLayout clipView;
    public Bitmap sourceBitmap;
    /**
     * Set in onResume and cleared just before the editor opens, so a second response cannot open
     * another editor until this screen resumes again.
     */
    public boolean resumed;
    /**
     * Countdown from the latest startPhotoProcessing call; it is cancelled on a new run and in
     * onDestroy.
     */
    public CountDownTimer timer;
    /**
     * Created with the activity on the main thread, so tasks posted to it, such as hideTitleTask,
     * run there.
     */
    public Handler handler = new Handler();
    public Runnable hideTitleTask = new Runnable() {
        // Hides the title when run, and checks titleView for null before touching it.
        @Override
        public void run() {
            if (titleView != null) titleView.setVisibility(View.GONE);
        }
    };
    public TextView titleView;
    public ConstraintLayout guideLayout;
    public TextView knowButton;

    public ConstraintLayout guideLayoutOne;
    public TextView knowButtonOne;
    /**
     * Starts false, so the first segmentation in this instance does not raise the usage counter;
     * it is set true after each response that opens the editor.
     */
    public boolean countTimes;

    public ImageView cropModelView;

    /**
     * Static accessors used by callers outside the class to reach the handler and the title-hiding
     * task.
     */
    public static Runnable getHideTitleTask(PhotoLanguageCropActivity activity) {
        return activity.hideTitleTask;
    }

    public static Handler getHandler(PhotoLanguageCropActivity activity) {
        return activity.handler;
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_language_crop;
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        ActivityUtils.adaptScreenView(this, findViewById(R.id.iv_screen));
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
        setBarForBlack();

        makeButton = findViewById(R.id.iv_result_make);
        cropModelView = findViewById(R.id.iv_crop_model);
        clipView = findViewById(R.id.iv_dialog_result_photo);
        guideLayout = findViewById(R.id.csl_crop_guide);
        guideLayoutOne = findViewById(R.id.csl_crop_guide_one);
        knowButton = findViewById(R.id.tv_i_know);
        knowButtonOne = findViewById(R.id.tv_i_know_one);
        typeList = findViewById(R.id.rv_photo_type);
        titleView = findViewById(R.id.tv_title);

        ActivityUtils.setPressEffect(makeButton);
        ActivityUtils.setPressEffect(knowButton);
        ActivityUtils.setPressEffect(knowButtonOne);

        knowButton.setOnClickListener(new KnowClickListener(this));
        knowButtonOne.setOnClickListener(new KnowOneClickListener(this));
        makeButton.setOnClickListener(new MakeClickListener(this));

        // As on the camera screen, a missing title extra finishes the activity, while the type
        // list below is still built.
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
            background = getIntent().getStringExtra("background");
            pixelWidth = getIntent().getIntExtra("pixelWidth", 0);
            pixelHeight = getIntent().getIntExtra("pixelHeight", 0);

            printWidth = getIntent().getIntExtra("printWidth", 0);
            printHeight = getIntent().getIntExtra("printHeight", 0);
            printStandard = getIntent().getIntExtra("printStandard", 0);

            // Takes the bytes the previous screen left in the shared cache and clears the cache so
            // they are decoded only once.
            byte[] cameraCacheImage = ImageCache.photoBytes;
            if (cameraCacheImage != null) {
                sourceBitmap = BitmapFactory.decodeByteArray(cameraCacheImage, 0, cameraCacheImage.length);
                ImageCache.photoBytes = null;
            }

            if (sourceBitmap != null) {
                // The crop ratio is height over width in pixels; for example, 295 by 413 gives
                // 1.4, and both the clip view and the overlay are set from it.
                float ratio = ((float) pixelHeight / pixelWidth);
                clipView.setmDimenRatio(ratio);
                updateCropRatio("" + ratio);

                clipView.setImageSrc(sourceBitmap);
            }
        } else finish();

        String json = ActivityUtils.readAssets(this, "photo_language.json");
        this.items = new Gson().fromJson(json, new TypeToken<List<ItemsBean>>() {
        }.getType());
        // Counts items until the title matches; the loop breaks before incrementing, so the count
        // is the matching index.
        for (ItemsBean item : items) {
            if (item.getItemTitle().equals(title)) break;
            selectedIndex++;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeList.setLayoutManager(layoutManager);
        typeAdapter = new PhotoTypeAdapter(this, items, selectedIndex, new TypeSelectListener(this));
        typeList.setAdapter(typeAdapter);
        // Scrolls so that two items come before the selected one; index 5 scrolls to 3, and the
        // first three positions need no scroll.
        if (selectedIndex > 2) typeList.scrollToPosition(selectedIndex - 2);

        if (PrefsUtils.getBoolean("firstIntoCropPhotoLanguage", true)) {
            // The first-visit guide list reuses the same adapter, so both lists show the same
            // items and selection.
            RecyclerView typeList = findViewById(R.id.rc_crop_guide);
            LinearLayoutManager gLayoutManager = new LinearLayoutManager(this);
            gLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            typeList.setLayoutManager(gLayoutManager);
            typeList.setAdapter(typeAdapter);
            if (selectedIndex > 2) typeList.scrollToPosition(selectedIndex - 2);
            guideLayoutOne.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing()) return;
        // 4545 matches the editor launch in segmentPortrait; a result code of 123 from it closes
        // this screen too.
        if (requestCode == 4545 && resultCode == 123) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown keeps onFinish from firing after the activity is gone.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the single editor launch that segmentPortrait consumes.
        resumed = true;
    }

    /**
     * Static setter that stores the flag and returns the same value.
     */
    public static boolean setResumed(PhotoLanguageCropActivity activity, boolean resumed) {
        activity.resumed = resumed;
        return resumed;
    }

    public static boolean setCountTimes(PhotoLanguageCropActivity activity, boolean countTimes) {
        activity.countTimes = countTimes;
        return countTimes;
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Called by the countdown's onFinish to close the loading when time runs out.
     */
    public static void onCountdownFinished(PhotoLanguageCropActivity activity) {
        activity.dismissDialog();
    }

    /**
     * Repeated fast taps are ignored. The 11 s timer, which replaces an earlier run's, dismisses the
     * loading even if the request is still pending. A late response is still handled.
     */
    public final void startPhotoProcessing() {
        if (ActivityUtils.isFastClick()) return;

        ActivityUtils.showLoading(this, "证件照制作中");
        // Cancelling the previous countdown first keeps an older run from dismissing the new
        // loading early.
        if (timer != null) timer.cancel();
        // 11000 ms in total with 1000 ms ticks; onTick does nothing, and only onFinish acts.
        timer = new CountDownTimer(11000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                PhotoLanguageCropActivity.onCountdownFinished(PhotoLanguageCropActivity.this);
            }
        };
        timer.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clipping, compression and base64 encoding run on the worker thread before the
                // blocking upload.
                byte[] resultPhotoBytes = ActivityUtils.bitmapToBytes(clipView.clip());
                String base64 = Base64Utils.encode(resultPhotoBytes);
                segmentPortrait(base64);
            }
        }).start();
    }

    /**
     * Blocking network call, so run it on a worker thread. Only formParams are sent through
     * postForm.
     */
    public final void segmentPortrait(String base64) {
        try {
            Map<String, String> formParams = new LinkedHashMap<>();
            formParams.put("api_key", "YOUR_API_KEY");
            formParams.put("api_secret", "YOUR_API_SECRET");
            formParams.put("image_base64", base64);
            formParams.put("return_grayscale", "0");

            Map<String, String> bodyParams = new LinkedHashMap<>();
            bodyParams.put("image_base64", base64);

            // Raises the shared usage counter only when countTimes is set, so the first run in
            // this instance is not counted.
            if (countTimes) PrefsUtils.putInt("photoLanguageTimes", PrefsUtils.getInt("photoLanguageTimes", 0) + 1);

            final String response_body = ActivityUtils.postForm("https://api-cn.faceplusplus.com/humanbodypp/v2/segment", formParams);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading is dismissed before any check, so every response path closes it,
                    // including a null body.
                    ActivityUtils.dismissLoading();
                    if (response_body != null) {
                        TestBean result = new Gson().fromJson(response_body, TestBean.class);
                        // A parse result without a body image shows an error toast instead of
                        // opening the editor.
                        if (result != null && result.getBody_image() != null) {
                            // A response that arrives while the activity is not resumed is
                            // dropped, and clearing the flag stops a second response from opening
                            // another editor.
                            if (!resumed) return;
                            resumed = false;
                            countTimes = true;

                            // The returned body image is decoded from base64 into the shared
                            // cache, where the editor screen picks it up.
                            ImageCache.bodyBytes = Base64.decode(result.getBody_image(), Base64.DEFAULT);
                            Intent intent = new Intent(PhotoLanguageCropActivity.this, PhotoLanguageEditActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("pixelWidth", pixelWidth);
                            intent.putExtra("pixelHeight", pixelHeight);
                            intent.putExtra("printWidth", printWidth);
                            intent.putExtra("printHeight", printHeight);
                            intent.putExtra("background", background);
                            intent.putExtra("printStandard", printStandard);
                            // Launched for result with 4545 so that onActivityResult can close
                            // this screen when the editor returns 123.
                            startActivityForResult(intent, 4545);
                        } else ToastUtils.showLong("出错了...");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions while building or sending the request only dismiss the loading; the
            // countdown keeps running until it finishes.
            runOnUiThread(new DismissLoadingTask(this));
        }
    }

    public final void dismissDialog() {
        // Posts the dismissal to the UI thread, so it can be called from any thread.
        runOnUiThread(new DismissLoadingTask(this));
    }

    /**
     * Copies the chosen type's settings into the fields that are later forwarded to the editor,
     * and reshapes the crop frame; selectedIndex is left unchanged.
     */
    public final void selectItem(ItemsBean item) {
        title = item.getItemTitle();
        background = item.getBackground();
        pixelWidth = item.getPixelWidth();
        pixelHeight = item.getPixelHeight();

        printWidth = item.getPrintWidth();
        printHeight = item.getPrintHeight();
        printStandard = item.getPrintStandard();

        float ratio = ((float) pixelHeight / pixelWidth);
        clipView.setmDimenRatio(ratio);
        updateCropRatio("" + ratio);
    }

    /**
     * Constrains the overlay to all four parent edges with 50 dp side margins. The ratio string
     * gives width to height, so "1:1.4" makes the overlay 1.4 times as tall as it is wide.
     */
    public final void updateCropRatio(String ratio) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = SizeUtils.dp2px(50);
        params.rightMargin = SizeUtils.dp2px(50);

        params.dimensionRatio = "1:" + ratio;
        cropModelView.setLayoutParams(params);
    }
}
