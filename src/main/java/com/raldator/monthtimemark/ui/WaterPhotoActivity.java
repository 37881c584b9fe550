/*
 * Lets the user lay image marks over a background photo taken from the "customBg" preference,
 * select, move or delete them, and export the result. initBaseView reads the background's EXIF
 * rotation, starts loading it on a worker thread and wires every control. loadPhoto caps a chosen
 * photo's size and passes it to MarkSizeRunnable on the UI thread, and placeMarkOn then positions
 * a mark and the edit frame around it. The marks share one index, selectedIndex, across markViews,
 * texts, viewXs and viewYs, with 10000 meaning nothing is selected. Saving hides the frame, runs
 * GenerateImageRunnable on a new thread, and saveBitmap hands a finished bitmap to
 * SaveImageRunnable on another thread.
 */
package com.raldator.monthtimemark.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nineoldandroids.view.ViewHelper;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lib.mark.month.support.MonthEvent;

public class WaterPhotoActivity extends BFYBaseActivity {

    public ImageView screenImage;
    public ConstraintLayout rootLayout;
    public ImageView bgImage;
    public ConstraintLayout pictureLayout;
    public int viewY;
    /**
     * Centre points of the marks, at the same index as markViews. placeMarkOn writes them with
     * List.set, so an entry must already exist at selectedIndex.
     */
    public List<Float> viewXs = new ArrayList<>();
    public List<Float> viewYs = new ArrayList<>();
    public ImageView userTestImage;
    public ImageView userTestImage2;
    public List<WatermarkStyle> styleList = new ArrayList<>();
    public RecyclerView watermarkList;
    public String outputName = "";
    public ConstraintLayout cancelLayout;
    /**
     * Index into markViews, texts, viewXs and viewYs. 10000 means no mark is selected, and
     * onResume can also leave it at -1 when there are no marks.
     */
    public int selectedIndex;
    public List<String> texts = new ArrayList<>();
    public ConstraintLayout editLayout;
    public ImageView saveImage;
    public ImageView closeImage;
    public int itemCount = 0;
    public boolean keepTransform;
    public float pinchDistance = 0.0f;
    public float startRotation;
    public ConstraintLayout bottomLayout;
    public ConstraintLayout blackLeftLayout;
    public ImageView leftImage;
    public ImageView rightImage;
    public ConstraintLayout blackBottomLayout;
    public int screenWidth;
    public Bitmap bitmap;
    public String bgPath;
    /**
     * Index of the last mark placed by placeMarkOn. It stays -1 until the first placement, so
     * keepTransform placement needs at least one earlier mark.
     */
    public int lastIndex = -1;
    /**
     * Deleting a mark removes its view from pictureLayout but leaves it in this list, so the
     * indexes of later marks stay valid.
     */
    public List<ImageView> markViews = new ArrayList<>();
    public float scale = 1.0f;
    public ConstraintLayout markLayout;
    public ImageView markImage;
    public TextView styleText1;
    public TextView styleText2;
    public TextView styleText3;
    public TextView styleText4;
    public TextView styleText5;
    public TextView monthContentText;
    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) read from the background's EXIF
     * orientation tag.
     */
    public int bgRotation = 0;
    public String content = "";
    public TouchMode touchMode = TouchMode.NONE;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_water_photo_month;
    }

    @Override
    public void onPrepareCreate() {
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.flRoot);
        userTestImage = findViewById(R.id.ivUserTest);
        userTestImage2 = findViewById(R.id.ivUserTest2);
        leftImage = findViewById(R.id.ivLeft);
        screenImage = findViewById(R.id.iv_screen);
        bgImage = findViewById(R.id.iv_bg);
        pictureLayout = findViewById(R.id.cl_picture);
        editLayout = findViewById(R.id.cl_edit);
        rightImage = findViewById(R.id.ivBRight);
        closeImage = findViewById(R.id.iv_close);
        saveImage = findViewById(R.id.iv_save);
        cancelLayout = findViewById(R.id.cl_cancel);
        watermarkList = findViewById(R.id.rl_watermark);
        markLayout = findViewById(R.id.cl_mark);
        markImage = findViewById(R.id.iv_mark);
        blackLeftLayout = findViewById(R.id.cl_black_left);
        blackBottomLayout = findViewById(R.id.cl_black_bottom);
        bottomLayout = findViewById(R.id.cl_bottom);
        styleText1 = findViewById(R.id.tv_style_1);
        styleText2 = findViewById(R.id.tv_style_2);
        styleText3 = findViewById(R.id.tv_style_3);
        styleText4 = findViewById(R.id.tv_style_4);
        styleText5 = findViewById(R.id.tv_style_5);
        monthContentText = findViewById(R.id.tv_month_content);
        CommonUtil.adaptScreenImage(this, screenImage);
        CommonUtil.addClickEffect(saveImage);
        // Clears the shared current watermark each time the screen is set up.
        WatermarkCache.current = null;

        content = "";
        if (getIntent() != null) {
            String path = PreferenceUtil.getString("customBg", "");
            int rotation = 0;
            if (path != null) {
                try {
                    ExifInterface exif = new ExifInterface(path);
                    // A missing orientation tag reads as ORIENTATION_NORMAL, and any value other
                    // than the three rotate cases, mirrored ones included, leaves rotation at 0.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bgRotation = rotation;
        }
        // The screen width is measured once and cached in CommonUtil, so later instances reuse
        // that value.
        if (CommonUtil.screenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            CommonUtil.screenWidth = dm.widthPixels;
        }
        screenWidth = CommonUtil.screenWidth;

        bgPath = PreferenceUtil.getString("customBg", "");

        // With no saved background path, no load thread is started and bgImage keeps whatever the
        // layout gives it.
        if (!bgPath.equals("")) {
            new Thread(new LoadBackgroundRunnable(this)).start();
        }

        rightImage.setOnTouchListener(new MarkTouchListener(this));


        // The callback is set in the same branch as registration, and onMessageEvent forwards each
        // event to it. Only code 4 has an effect: it closes the screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            eventCallback = this::handleFinishEvent;
        }
        // Builds 12 styles, numbered 0 to 11, and every tab's adapter shares this list.
        for (int i = 0; i < 12; i++) {
            WatermarkStyle style = new WatermarkStyle(i);
            styleList.add(style);
        }
        // Tab 0 matches the initial styleIndex of 0.
        setupWatermarkList(0);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps so a second generation thread isn't started while the
                // first runs.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                // 10000 means no watermark is selected
                selectedIndex = 10000;
                // Deselects and hides the edit frame before generation, so the frame is hidden
                // while the image is built.
                editLayout.setVisibility(View.INVISIBLE);
                if (rootLayout != null) {
                    CommonUtil.showLoading(WaterPhotoActivity.this, "图片生成中");
                    Thread t = new Thread(new GenerateImageRunnable(WaterPhotoActivity.this));
                    t.start();
                }
            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs a selected mark. Note that a selectedIndex of -1, left by
                // onResume with no marks, isn't caught here.
                if (selectedIndex == 10000) {
                    return;
                }
                pictureLayout.removeView(markViews.get(selectedIndex));
                if (selectedIndex < texts.size()) {
                    // The text is blanked, not removed, so that texts stays aligned with
                    // markViews.
                    texts.set(selectedIndex, "");
                }
                itemCount--;
                selectedIndex = 10000;
                editLayout.setVisibility(View.INVISIBLE);
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 10000;
                editLayout.setVisibility(View.INVISIBLE);
            }
        });
        styleText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab does nothing. Otherwise the tab's colour and the
                // watermark list are rebuilt for the new tab index.
                if (styleIndex == 0) {
                    return;
                }
                styleIndex = 0;
                highlightStyle(WaterPhotoActivity.this, 0);
                setupWatermarkList(0);
            }
        });
        styleText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleIndex == 1) {
                    return;
                }
                styleIndex = 1;
                highlightStyle(WaterPhotoActivity.this, 1);
                setupWatermarkList(1);
            }
        });
        styleText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleIndex == 2) {
                    return;
                }
                styleIndex = 2;
                highlightStyle(WaterPhotoActivity.this, 2);
                setupWatermarkList(2);
            }
        });
        styleText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleIndex == 3) {
                    return;
                }
                styleIndex = 3;
                highlightStyle(WaterPhotoActivity.this, 3);
                setupWatermarkList(3);
            }
        });
        styleText5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleIndex == 4) {
                    return;
                }
                styleIndex = 4;
                highlightStyle(WaterPhotoActivity.this, 4);
                setupWatermarkList(4);
            }
        });
    }

    public interface EventCallback {
        void onEvent(MonthEvent event);
    }

    public boolean isFirstLaunch = true;
    public int styleIndex = 0;

    public int[] originLocation = new int[2];
    public int[] lastLocation = new int[2];
    public float downX;
    public float downY;
    public int viewX;

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the edit frame again when coming back to the screen after the first launch. The
        // selection always moves to the newest mark, which is -1 if there are none.
        if (!isFirstLaunch) {
            editLayout.setVisibility(View.VISIBLE);
        }
        selectedIndex = markViews.size() - 1;
    }

    public int pendingCount = 0;
    public int screenTouchCount;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBaseView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Euclidean distance between the first two pointers, so the event must hold at least two. For
     * example, pointers at (0,0) and (3,4) give 5. A null activity throws NullPointerException.
     */
    public static float distanceBetween(WaterPhotoActivity waterPhotoActivity, MotionEvent motionEvent) {
        if (waterPhotoActivity == null) {
            throw null;
        }
        float squaredDistance = (motionEvent.getX(0) - motionEvent.getX(1)) * (motionEvent.getX(0) - motionEvent.getX(1)) + (motionEvent.getY(0) - motionEvent.getY(1)) * (motionEvent.getY(0) - motionEvent.getY(1));
        return (float) Math.sqrt(squaredDistance);
    }

    public static float angleBetween(WaterPhotoActivity waterPhotoActivity, MotionEvent motionEvent) {
        if (waterPhotoActivity == null) {
            throw null;
        }
        // atan2 of the vector from pointer 1 to pointer 0, in degrees from -180 to 180. For
        // example, pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    public class BitmapHolder {
        /**
         * Only the bitmap is kept, and the Context argument is unused.
         */
        public Bitmap bitmap;

        public BitmapHolder(Context context, Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public enum TouchMode {
        NONE,
        DOWN,
        MOVE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MonthEvent event) {
        eventCallback.onEvent(event);
    }

    public EventCallback eventCallback;

    private void handleFinishEvent(MonthEvent event) {
        // Any code other than 4 is ignored.
        if (event.code == 4) {
            finish();
        }
    }


    public static void highlightStyle(WaterPhotoActivity activity, int index) {
        // All five tabs are first reset to the unselected colour, so an index outside 0 to 4
        // leaves none highlighted.
        activity.styleText1.setTextColor(activity.getResources().getColor(R.color.month_no_choose));
        activity.styleText2.setTextColor(activity.getResources().getColor(R.color.month_no_choose));
        activity.styleText3.setTextColor(activity.getResources().getColor(R.color.month_no_choose));
        activity.styleText4.setTextColor(activity.getResources().getColor(R.color.month_no_choose));
        activity.styleText5.setTextColor(activity.getResources().getColor(R.color.month_no_choose));
        switch (index) {
            case 0:
                activity.styleText1.setTextColor(activity.getResources().getColor(R.color.month_choose));
                break;
            case 1:
                activity.styleText2.setTextColor(activity.getResources().getColor(R.color.month_choose));
                break;
            case 2:
                activity.styleText3.setTextColor(activity.getResources().getColor(R.color.month_choose));
                break;
            case 3:
                activity.styleText4.setTextColor(activity.getResources().getColor(R.color.month_choose));
                break;
            case 4:
                activity.styleText5.setTextColor(activity.getResources().getColor(R.color.month_choose));
                break;
        }
    }

    /**
     * A new layout manager and adapter are built on every call.
     */
    public final void setupWatermarkList(int tab) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal strip showing styleList filtered or styled by the current tab index.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        watermarkList.setLayoutManager(manager);
        WatermarkAdapter adapter = new WatermarkAdapter(styleList, this, tab, new WatermarkAdapter.OnItemListener() {
        });
        watermarkList.setAdapter(adapter);
    }

    public static void requestPhotoLoad(WaterPhotoActivity activity, String path) {
        activity.loadPhoto(path);
    }

    public final void loadPhoto(String path) {
        // An empty or null path is ignored and leaves the "firstTips3" flag untouched.
        if (path == null || path.equals("")) {
            return;
        }
        // The "firstTips3" flag is cleared the first time a photo is loaded.
        if (PreferenceUtil.getBoolean("firstTips3", true)) {
            PreferenceUtil.put("firstTips3", false);
        }
        Glide.with(this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // Falls back to 250 by 250 when the bitmap is missing or empty.
                int[] size = new int[]{250, 250};
                if (!(bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Width is capped at 350 and then height at 700, keeping the aspect ratio with
                    // integer division. For example, 1000x3000 becomes 350x1050 and then 233x700,
                    // while 200x100 is kept as is.
                    if (width > 350) {
                        height = (height * 350) / width;
                        width = 350;
                    }
                    if (height > 700) {
                        size[0] = (width * 700) / height;
                        size[1] = 700;
                    } else {
                        size[0] = width;
                        size[1] = height;
                    }
                }
                Log.e("aasfasf", "10size=" + size[0]);
                // The mark view is created and sized by MarkSizeRunnable on the UI thread, from
                // the bitmap and the capped size.
                runOnUiThread(new MarkSizeRunnable(WaterPhotoActivity.this, bitmap, size));
            }
        });
    }

    public final void placeMarkOn(ImageView imageView, MarkInfo mark) {
        if (screenImage == null) {
            return;
        }
        // With nothing selected, the newest mark is used. If there are no marks, nothing is
        // placed.
        if (selectedIndex == 10000) {
            selectedIndex = markViews.size() - 1;
            if (selectedIndex == -1) {
                return;
            }
        }
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // Centre of the view measured from originLocation. The mark's translation is added to it
        // when it is stored below.
        viewX = originLocation[0] + (width / 2);
        viewY = originLocation[1] + (height / 2);


        // keepTransform cascades each new mark 40 px right and down from the previous one, reading
        // markViews at lastIndex.
        if (keepTransform) {
            ViewHelper.setX(imageView, ViewHelper.getX(markViews.get(lastIndex)) + 40.0f);
            ViewHelper.setY(imageView, ViewHelper.getY(markViews.get(lastIndex)) + 40.0f);
        } else {
            // This centres the mark horizontally across the screen width, shifted left by the
            // width of the left black bar, and vertically within the picture area.
            ViewHelper.setX(imageView, (screenWidth - mark.width) / 2.0f - blackLeftLayout.getWidth());
            ViewHelper.setY(imageView, pictureLayout.getHeight() / 2.0f - mark.height / 2.0f);
        }
        // With nineoldandroids, setX and setY work through translation, so these store the base
        // centre plus the offset just applied.
        viewXs.set(selectedIndex, viewX + imageView.getTranslationX());
        viewYs.set(selectedIndex, viewY + imageView.getTranslationY());


        // The edit frame is placed 13 dp (through SizeUtils.dp2px) up and left of the mark.
        ViewHelper.setX(editLayout, ViewHelper.getX(imageView) - SizeUtils.dp2px(13.0f));
        ViewHelper.setY(editLayout, ViewHelper.getY(imageView) - SizeUtils.dp2px(13.0f));
        editLayout.setVisibility(View.VISIBLE);
        // Without keepTransform, the frame copies the mark's current scale and rotation.
        if (!keepTransform) {
            editLayout.setScaleX(imageView.getScaleX());
            editLayout.setScaleY(imageView.getScaleY());
            editLayout.setRotation(imageView.getRotation());
        }
        if (keepTransform) {
            // With keepTransform, the new mark copies the previous mark's rotation and uses its
            // scaleX for both axes, giving a uniform scale.
            float rotation = markViews.get(lastIndex).getRotation();
            float scaleX = markViews.get(lastIndex).getScaleX();
            imageView.setRotation(rotation);
            imageView.setScaleX(scaleX);
            imageView.setScaleY(scaleX);
        }
        // Records this mark so the next keepTransform placement is offset from it.
        lastIndex = selectedIndex;
    }

    public static void saveBitmap(WaterPhotoActivity activity, Bitmap bitmap) {
        // Skipped when the activity is closing, and a null bitmap does nothing, with no loading
        // dialog shown.
        if (activity.isFinishing()) {
            return;
        }
        if (bitmap != null) {
            CommonUtil.showLoading(activity, "正在存入相册");

            try {
                WaterPhotoActivity.BitmapHolder bitmapHolder = activity.new BitmapHolder(activity, bitmap);
                SaveResultCallback callback = new SaveResultCallback(activity);
                // The output file name comes from the bitmap's string form plus ".png".
                activity.outputName = bitmapHolder.bitmap.toString() + ".png";
                // The PNG is written by SaveImageRunnable on its own thread, which reports back
                // through the callback. Exceptions thrown on that thread don't reach the catch
                // below.
                new Thread(new SaveImageRunnable(bitmapHolder, callback)).start();
            } catch (Exception e) {
                e.printStackTrace();
                // Only failures while setting up the save reach this point. They are reported on
                // the UI thread through SaveFailedRunnable.
                activity.runOnUiThread(new SaveFailedRunnable(activity));
            }
        }
    }
}
