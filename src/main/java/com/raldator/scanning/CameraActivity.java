/*
 * Shoots document pages with a CameraView, writes each JPEG to a new file and collects the paths.
 * In normal mode the Done button sends the paths as a JSON array to PhotoEditorActivity and
 * closes. With isReplace, the first shot returns its path to the caller as replacePath and closes,
 * and Done is hidden.
 */
package com.raldator.scanning;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import java.util.ArrayList;

import app.scanning.ImageUtils;

/**
 * Takes pages with the camera and hands their JPEG paths (photoPathJson) to PhotoEditorActivity; started with
 * isReplace it takes one page and returns its path as replacePath.
 */
public class CameraActivity extends BFYBaseActivity {
    public CameraView cameraView;
    public TextView doneText;
    public final ArrayList<String> photoPaths = new ArrayList<>();
    public boolean replaceMode;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_camera_scanning;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        ImageUtils.adjustViewHeight(this, findViewById(R.id.iv_screen));
        getSwipeBackLayout().setEnableGesture(false);
        replaceMode = getIntent().getBooleanExtra("isReplace", false);
        cameraView = findViewById(R.id.cameraView);
        doneText = findViewById(R.id.tvDone);
        // Binding to the activity lifecycle lets the view open and close the camera along with the
        // screen.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                onPicture(result.getData());
            }

            @Override
            public void onCameraError(CameraException exception) {
                ToastUtils.showShort(R.string.toast_camera_fail_scanning);
            }
        });
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvTakePhoto).setOnClickListener(v -> {
            // The fast-click check stops a double tap from taking two pictures.
            if (!ImageUtils.isFastClick()) cameraView.takePicture();
        });
        doneText.setOnClickListener(v -> openEditor());
        if (replaceMode) doneText.setVisibility(android.view.View.GONE);
        showCount();
    }

    private void onPicture(byte[] jpeg) {
        // Each shot gets its own file from createImageFile before its path is kept.
        String path = ImageUtils.saveBytesToFile(jpeg, ImageUtils.createImageFile(this, "camera").getAbsolutePath()).getAbsolutePath();
        if (replaceMode) {
            setResult(RESULT_OK, new Intent().putExtra("replacePath", path));
            finish();
            return;
        }
        photoPaths.add(path);
        showCount();
    }

    private void showCount() {
        // The Done label shows the number of pages taken, starting at 0.
        doneText.setText(getString(R.string.camera_done_scanning, photoPaths.size()));
    }

    private void openEditor() {
        // Done with no pages only prompts the user.
        if (photoPaths.isEmpty()) {
            ToastUtils.showShort(R.string.toast_take_photo_scanning);
            return;
        }
        startActivity(new Intent(this, PhotoEditorActivity.class).putExtra("photoPathJson", new Gson().toJson(photoPaths)));
        // Closing here keeps the camera out of the back stack once the editor opens.
        finish();
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onPrepareCreate() {
    }
}
