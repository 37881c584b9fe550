/*
 * Puts the cut-out person from ImageCache.bodyBytes on one of the type's background colours, at
 * the type's exact pixel size, then shows it and saves it as a PNG. One swatch per colour in the
 * background extra calls selectColor, which rebuilds resultBitmap from bodyBitmap on each tap.
 * save writes whatever resultBitmap holds at that moment.
 */
package com.raldator.photo_language.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.scanning.ImageUtils;
import photo.language.helper.util.ActivityUtils;
import photo.language.helper.util.ImageCache;

/** The cut-out person on the type's colours and pixel size; close returns 123 (closes the crop screen). */
public class PhotoLanguageEditActivity extends BFYBaseActivity {
    public int pixelWidth;
    public int pixelHeight;
    public String[] colors;
    public Bitmap bodyBitmap;
    public Bitmap resultBitmap;
    public ImageView photoView;
    public LinearLayout colorLayout;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_language_edit;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        ActivityUtils.adaptScreenView(this, findViewById(R.id.iv_screen));
        setBarForBlack();
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            setResult(123);
            finish();
        });
        photoView = findViewById(R.id.iv_edit_photo);
        colorLayout = findViewById(R.id.ll_edit_color);
        findViewById(R.id.tv_edit_save).setOnClickListener(v -> save());

        pixelWidth = getIntent().getIntExtra("pixelWidth", 0);
        pixelHeight = getIntent().getIntExtra("pixelHeight", 0);
        String background = getIntent().getStringExtra("background");
        // The colours are comma-separated and each is parsed by Color.parseColor, so every piece
        // must be in a form it accepts, such as #RRGGBB.
        colors = background.split(",");
        bodyBitmap = BitmapFactory.decodeByteArray(ImageCache.bodyBytes, 0, ImageCache.bodyBytes.length);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            View swatch = new View(this);
            swatch.setBackgroundColor(Color.parseColor(colors[i]));
            swatch.setOnClickListener(v -> selectColor(index));
            colorLayout.addView(swatch, SizeUtils.dp2px(48), SizeUtils.dp2px(40));
        }
        // The first colour is applied at once so that resultBitmap exists before save is pressed.
        selectColor(0);
    }

    public void selectColor(int index) {
        int color = Color.parseColor(colors[index]);
        // The chosen swatch stays fully visible and the others dim to 0.3.
        for (int i = 0; i < colorLayout.getChildCount(); i++) colorLayout.getChildAt(i).setAlpha(i == index ? 1 : 0.3f);
        int[] pixels = new int[pixelWidth * pixelHeight];
        // The body is stretched to exactly pixelWidth by pixelHeight, so a different aspect ratio
        // distorts it.
        Bitmap.createScaledBitmap(bodyBitmap, pixelWidth, pixelHeight, true).getPixels(pixels, 0, pixelWidth, 0, 0, pixelWidth, pixelHeight);
        for (int i = 0; i < pixels.length; i++) {
            // Blends each channel over the colour by the pixel's alpha. With alpha 128, a body
            // channel of 200 over 0 gives 200*128/255 = 100. The output alpha is always 0xFF.
            int alpha = pixels[i] >>> 24, mixed = 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                mixed |= ((pixels[i] >> shift & 0xFF) * alpha + (color >> shift & 0xFF) * (255 - alpha)) / 255 << shift;
            }
            pixels[i] = mixed;
        }
        resultBitmap = Bitmap.createBitmap(pixels, pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
        photoView.setImageBitmap(resultBitmap);
    }

    /** A PNG in the album. */
    public void save() {
        if (ActivityUtils.isFastClick()) return;
        ToastUtils.showShort(ImageUtils.saveBitmapToShard(resultBitmap, "IDPhoto_" + System.currentTimeMillis() + ".png", this) ? "已保存到相册" : "保存失败");
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onPrepareCreate() {
    }
}
