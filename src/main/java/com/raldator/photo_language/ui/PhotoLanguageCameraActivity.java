/*
 * Takes a portrait from the live camera or from an album pick and checks it with a remote face
 * detection request before moving on to the crop screen. initBaseView reads the photo-type
 * settings from the launch intent, wires the buttons to helper listeners and attaches
 * CameraEventListener. A taken picture or a picked file is decoded with half-screen bounds,
 * compressed into the shared ImageCache and base64 encoded on a worker thread, then passed to
 * detectFace. detectFace posts its outcome to the UI thread. Exactly one face opens the crop
 * screen with the same settings and finishes this one. Otherwise the loading is dismissed, a
 * failure dialog appears for error or face-count results, and a camera shot reopens the preview.
 */
package com.raldator.photo_language.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.UriUtils;
import com.raldator.photo_language.bean.FaceResult;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.google.gson.Gson;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

import photo.language.helper.util.ActivityUtils;
import photo.language.helper.util.AlbumClickListener;
import photo.language.helper.util.Base64Utils;
import photo.language.helper.util.DismissDialogTask;
import photo.language.helper.util.FlashClickListener;
import photo.language.helper.util.FlipCameraClickListener;
import photo.language.helper.util.ImageCache;
import photo.language.helper.util.JsonUtils;
import photo.language.helper.util.PrefsUtils;
import photo.language.helper.util.TakePhotoClickListener;
import photo.language.helper.util.TutorialClickListener;

import java.util.HashMap;
import java.util.Map;

public class PhotoLanguageCameraActivity extends BFYBaseActivity {
    public TextView albumButton;
    public ImageView takeButton;
    public TextView flipButton;
    public ImageView flashButton;
    public ImageView tutorialButton;
    public CameraView cameraView;
    public ImageView templateButton;
    public TextView titleView;
    /**
     * Camera facing flag, default 0; only the value 1 is checked here, and it makes onPictureTaken
     * mirror the photo horizontally.
     */
    public int facing = 0;
    /**
     * Last decoded camera photo, written from the picture worker thread rather than the UI thread.
     */
    public Bitmap photoBitmap = null;

    /**
     * Photo-type settings copied from the launch intent and forwarded unchanged to the crop screen
     * once exactly one face is found.
     */
    public String title;
    public String background;
    public int pixelWidth;
    public int pixelHeight;
    public int printWidth;
    public int printHeight;
    public int printStandard;

    /**
     * Half the screen width and height in pixels, set at the end of initBaseView and passed as the
     * size bounds when loading and scaling photos; for example, a 1080 by 2340 screen gives 540
     * and 1170.
     */
    public int centerX;
    public int centerY;

    /**
     * Static entry point for callers outside the class; it delegates to openAlbum.
     */
    public static void startAlbum(PhotoLanguageCameraActivity activity) {
        activity.openAlbum();
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_language_camera;
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Keeps the display awake while the preview is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        ActivityUtils.adaptScreenView(this, findViewById(R.id.iv_screen));
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
        setBarForBlack();

        takeButton = findViewById(R.id.iv_camera_take);
        albumButton = findViewById(R.id.tv_camera_album);
        flipButton = findViewById(R.id.tv_camera_flip);
        flashButton = findViewById(R.id.iv_camera_flash);
        tutorialButton = findViewById(R.id.iv_camera_tutorial);
        templateButton = findViewById(R.id.iv_camera_template);
        titleView = findViewById(R.id.tv_title);
        cameraView = findViewById(R.id.camera);

        ActivityUtils.setPressEffect(takeButton);
        ActivityUtils.setPressEffect(albumButton);
        ActivityUtils.setPressEffect(flipButton);
        ActivityUtils.setPressEffect(flashButton);

        takeButton.setOnClickListener(new TakePhotoClickListener(this));
        flipButton.setOnClickListener(new FlipCameraClickListener(this));
        albumButton.setOnClickListener(new AlbumClickListener(this));
        flashButton.setOnClickListener(new FlashClickListener(this));
        tutorialButton.setOnClickListener(new TutorialClickListener(this));

        // The title extra is required: without it the activity finishes and the camera listener is
        // never attached, though the center values below are still computed.
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
            background = getIntent().getStringExtra("background");
            pixelWidth = getIntent().getIntExtra("pixelWidth", 0);
            pixelHeight = getIntent().getIntExtra("pixelHeight", 0);
            printWidth = getIntent().getIntExtra("printWidth", 0);
            printHeight = getIntent().getIntExtra("printHeight", 0);
            printStandard = getIntent().getIntExtra("printStandard", 0);

            titleView.setText("已选类型：" + title);
            // Binding the camera view to this lifecycle lets it open and close along with the
            // activity.
            cameraView.setLifecycleOwner(this);
            cameraView.addCameraListener(new CameraEventListener());
            Toast.makeText(this, "请尽量选择白色作为背景", Toast.LENGTH_LONG).show();

            // The tutorial shows only on the first visit, because the flag is written false right
            // after, so later visits skip it.
            if (PrefsUtils.getBoolean("firstIntoCameraPhotoLanguage", true)) {
                ActivityUtils.showTutorial(this);
                PrefsUtils.putBoolean("firstIntoCameraPhotoLanguage", false);
            }
        } else finish();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        centerX = metrics.widthPixels / 2;
        centerY = metrics.heightPixels / 2;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing()) return;
        // 101 is the request code openAlbum passes, so only a successful album pick that carries
        // data goes on.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            final Uri uri = data.getData();
            ActivityUtils.showLoading(this, "人像识别中");
            // Resolving the file, decoding, encoding and the blocking detection request all run
            // off the UI thread; detectFace posts back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String croppedPath = UriUtils.uri2File(uri).getAbsolutePath();

                    Bitmap centerBitmap = ActivityUtils.loadBitmap(croppedPath, centerX, centerY);
                    byte[] bytes = ActivityUtils.bitmapToBytes(centerBitmap);
                    // The shared static cache hands these bytes to the crop screen, which decodes
                    // and clears them.
                    ImageCache.photoBytes = bytes;
                    String base64String = Base64Utils.encode(bytes);
                    // isTake is false, so a failed detection does not reopen the camera, which the
                    // album path never closed.
                    detectFace(base64String, false);
                }
            }).start();
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Camera callbacks; most overrides only call the superclass, errors are logged, and a taken
     * picture is processed for detection.
     */
    public class CameraEventListener extends CameraListener {
        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
            Log.e("2004", "Got CameraException #" + exception.getReason());
        }

        @Override
        public void onCameraClosed() {
            super.onCameraClosed();
        }

        @Override
        public void onPictureShutter() {
            super.onPictureShutter();
        }

        @Override
        public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onExposureCorrectionChanged(newValue, bounds, fingers);
        }

        @Override
        public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onZoomChanged(newValue, bounds, fingers);
        }

        @Override
        public void onPictureTaken(@NonNull final PictureResult result) {
            super.onPictureTaken(result);
            // Closing the camera as soon as a picture arrives stops the preview while detection
            // runs; detectFace reopens it after a failed shot.
            cameraView.close();
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Rotation is applied only when positive; both branches decode the JPEG
                        // data, scale it with centerX and centerY, and store it in the field.
                        if (result.getRotation() > 0) {
                            Bitmap photoBitmap = BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length);
                            photoBitmap = ActivityUtils.rotateBitmap(result.getRotation(), photoBitmap);
                            photoBitmap = ActivityUtils.scaleBitmap(photoBitmap, centerX, centerY);
                            PhotoLanguageCameraActivity.this.photoBitmap = photoBitmap;
                        } else {
                            Bitmap photoBitmap = BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length);
                            photoBitmap = ActivityUtils.scaleBitmap(photoBitmap, centerX, centerY);
                            PhotoLanguageCameraActivity.this.photoBitmap = photoBitmap;
                        }
                        // The branch locals are out of scope here, so photoBitmap now names the
                        // field, and mirroring replaces the stored image.
                        if (facing == 1) {
                            // mirror the picture horizontally
                            Matrix matrix = new Matrix();
                            matrix.postScale(-1, 1);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                        }
                        if (photoBitmap == null) return;
                        // The bitmap is scaled to the same bounds again before compression, and
                        // the bytes go to the shared cache for the crop screen.
                        byte[] bytes = ActivityUtils.bitmapToBytes(ActivityUtils.scaleBitmap(photoBitmap, centerX, centerY));
                        ImageCache.photoBytes = bytes;
                        String base64String = Base64Utils.encode(bytes);
                        detectFace(base64String, true);
                    }
                }).start();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVideoTaken(@NonNull VideoResult result) {
            super.onVideoTaken(result);
        }

        @Override
        public void onCameraOpened(@NonNull CameraOptions options) {
        }
    }

    /**
     * Opens the picker with request code 101, which onActivityResult matches.
     */
    public final void openAlbum() {
        ActivityUtils.openAlbum(this, 101);
    }

    /**
     * Blocks on a network request, so it is called from the worker threads started above. It posts
     * the base64 image as JSON with an access token and the requested face fields, then hands all
     * UI work to the main thread.
     */
    public final void detectFace(String image, boolean isTake) {
        try {
            Map<String, String> postParams = new HashMap<>();

            postParams.put("image", image);
            postParams.put("face_field", "faceshape,facetype");
            postParams.put("image_type", "BASE64");

            String json_params = JsonUtils.gson.toJson(postParams);

            String accessToken = ActivityUtils.getAccessToken();

            // The usage counter is raised before the request is sent, so it grows even when
            // detection later fails.
            int timesCount = PrefsUtils.getInt("photoLanguageTimes", 0);
            PrefsUtils.putInt("photoLanguageTimes", ++timesCount);

            final String response_body = ActivityUtils.postJson("https://aip.baidubce.com/rest/2.0/face/v3/detect", accessToken, "application/json", json_params);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response_body != null) {
                        FaceResult faceResult = new Gson().fromJson(response_body, FaceResult.class);
                        // Error code 0 means the request succeeded, and the flow moves on only
                        // when exactly one face is found; a photo with 2 faces shows the failure
                        // dialog with type 1.
                        if (faceResult.getError_code() == 0) {
                            if (faceResult.getResult().getFace_num() == 1) {
                                ActivityUtils.dismissLoading();
                                Intent intent = new Intent(PhotoLanguageCameraActivity.this, PhotoLanguageCropActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("pixelWidth", pixelWidth);
                                intent.putExtra("pixelHeight", pixelHeight);
                                intent.putExtra("printWidth", printWidth);
                                intent.putExtra("printHeight", printHeight);
                                intent.putExtra("background", background);
                                intent.putExtra("printStandard", printStandard);
                                // The crop screen gets the same type settings, and finishing this
                                // activity closes the camera screen behind it.
                                startActivity(intent);
                                finish();
                            } else {
                                ActivityUtils.dismissLoading();
                                ActivityUtils.showDetectFailDialog(PhotoLanguageCameraActivity.this, 1, isTake);
                                // Only the camera path reopens the preview, since onPictureTaken
                                // closed it.
                                if (cameraView != null && isTake) {
                                    cameraView.open();
                                }
                            }
                        } else {
                            // A nonzero error code shows the failure dialog with type 0 instead of
                            // 1.
                            ActivityUtils.dismissLoading();
                            ActivityUtils.showDetectFailDialog(PhotoLanguageCameraActivity.this, 0, isTake);
                            if (cameraView != null && isTake) cameraView.open();
                        }
                    } else {
                        // A null response only dismisses the loading; no dialog is shown.
                        ActivityUtils.dismissLoading();
                        if (cameraView != null && isTake) cameraView.open();
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request dismiss the dialog and reopen the
            // camera whatever isTake is; exceptions thrown inside the posted UI runnable are not
            // caught here.
            e.printStackTrace();
            //关闭弹窗
            runOnUiThread(new DismissDialogTask(this));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cameraView != null) cameraView.open();
                }
            });
        }
    }
}
