/*
 * Takes a signature photo from the system camera or the album and keeps only its darker pixels, as
 * opaque strokes over transparency. It shows the result and saves it as a PNG. Both sources end in
 * onActivityResult, which picks the bitmap by request code and stores the extracted signature in a
 * field the save button reads. Saving before any photo only shows a toast.
 */
package com.raldator.photo_signature.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.scanning.ImageUtils;
import com.raldator.scanning.bean.PermissionApply;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.vr9.cv62.tvl.R;


/**
 * 拍照签字: a photo of a handwritten signature (system camera or album) keeps its dark strokes,
 * the paper becomes transparent, and the result is saved to the album as a PNG.
 */
public class PhotoSignatureActivity extends BFYBaseActivity {
    /**
     * The two request codes tell the camera result from the album result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    public ImageView signatureView;
    public Bitmap signature;

    /** The screen opens only when the camera and storage permissions are granted. */
    public static void startActivity(Context context, String security, PermissionApply permissionApply) {
        permissionApply.onApply((Activity) context, "photo_signature", "相机和存储权限：打开系统相机或相册拍摄签名，并把签名图片保存到相册",
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, () -> {
                    Intent intent = new Intent(context, PhotoSignatureActivity.class);
                    intent.putExtra("security", security);
                    context.startActivity(intent);
                });
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_signature;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setBarForWhite();
        findViewById(R.id.tvSecurity).setVisibility(SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security")) ? View.GONE : View.VISIBLE);
        signatureView = findViewById(R.id.iv_signature);
        // Without an output URI the camera returns only a small preview bitmap in the result's
        // data extra, and that is what gets processed.
        findViewById(R.id.btn_camera).setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA));
        findViewById(R.id.btn_album).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_ALBUM));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (signature == null) {
                Toast.makeText(this, R.string.photo_signature_none, Toast.LENGTH_SHORT).show();
            } else {
                // A timestamped name gives each save its own file name unless two saves land in
                // the same millisecond.
                Toast.makeText(this, ImageUtils.saveBitmapToShard(signature, "signature_" + System.currentTimeMillis() + ".png", this) ? R.string.photo_signature_saved : R.string.tools_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancellations and empty results stop here, before either source is read.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = null;
        if (requestCode == REQUEST_CAMERA) {
            photo = data.getParcelableExtra("data");
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            photo = ImageUtils.decodeUri(this, data.getData(), 1600);
        }
        // Also reached for an unknown request code or an album result without a URI.
        if (photo == null) {
            Toast.makeText(this, R.string.tools_read_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        signature = extractStrokes(photo);
        signatureView.setImageBitmap(signature);
    }

    /** Pixels darker than three quarters of the picture's mean brightness are strokes; the rest turns transparent. */
    private static Bitmap extractStrokes(Bitmap photo) {
        int w = photo.getWidth(), h = photo.getHeight();
        int[] pixels = new int[w * h];
        photo.getPixels(pixels, 0, w, 0, 0, w, h);
        // The whole picture's mean brightness sets the threshold, so the threshold follows the
        // paper's lighting.
        long sum = 0;
        for (int p : pixels) {
            sum += ImageUtils.luminance(p);
        }
        long mean = sum / pixels.length;
        for (int i = 0; i < pixels.length; i++) {
            // Integer form of luminance < 0.75 * mean. With mean 200, 149*4 = 596 < 600 keeps the
            // pixel and 150*4 = 600 drops it. Kept pixels are forced opaque, and the rest become
            // transparent.
            pixels[i] = ImageUtils.luminance(pixels[i]) * 4 < mean * 3 ? pixels[i] | 0xFF000000 : Color.TRANSPARENT;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }
}
