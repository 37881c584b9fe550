/*
 * Lets the user pick an album photo and redraws it as a grid of monospace characters on white. The
 * picture is shown and saved as a PNG on request. onActivityResult decodes the pick and calls
 * draw, which replaces the result field that the save button reads. Saving before any pick only
 * shows a toast.
 */
package com.raldator.mosaic_character.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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
 * 拍照变字符: a photo picked from the album is drawn again as characters, each cell's brightness
 * picking one from a dark-to-light set; the picture is shown and saved to the album.
 */
public class MosaicCharacterActivity extends BFYBaseActivity {
    /**
     * Tells the album pick apart in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 1;
    /** From darkest to lightest. */
    private static final String CHARACTERS = "@#%*+=-:. ";
    /**
     * The number of columns wanted across. The real count is width / cell: a 119 px wide photo
     * gets cell 1 and 119 columns.
     */
    private static final int COLUMNS = 60;
    /**
     * Side of each character's cell in output pixels, also used as the text size.
     */
    private static final int CELL = 16;

    public ImageView resultView;
    public Bitmap result;

    /** The screen opens only when the storage permissions are granted. */
    public static void startActivity(Context context, String security, PermissionApply permissionApply) {
        permissionApply.onApply((Activity) context, "mosaic_character", "存储权限：打开系统相册选取图片转换成字符画，并把字符画保存到相册",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, () -> {
                    Intent intent = new Intent(context, MosaicCharacterActivity.class);
                    intent.putExtra("security", security);
                    context.startActivity(intent);
                });
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_mosaic_character;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setBarForWhite();
        // The security notice shows only when the check on the passed value fails.
        findViewById(R.id.tvSecurity).setVisibility(SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security")) ? View.GONE : View.VISIBLE);
        resultView = findViewById(R.id.iv_result);
        findViewById(R.id.btn_album).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_ALBUM));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (result == null) {
                Toast.makeText(this, R.string.mosaic_character_none, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, ImageUtils.saveBitmapToShard(result, "character_" + System.currentTimeMillis() + ".png", this) ? R.string.mosaic_character_saved : R.string.tools_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancellations and picks that carry no URI.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap photo = ImageUtils.decodeUri(this, data.getData(), 1600);
        if (photo == null) {
            Toast.makeText(this, R.string.tools_read_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        draw(photo);
        resultView.setImageBitmap(result);
    }

    /** Splits the photo into square cells, COLUMNS across, and draws one character per cell. */
    private void draw(Bitmap photo) {
        int w = photo.getWidth(), h = photo.getHeight();
        // Square cell from the width, capped by the height and kept at least 1. A 1200x900 photo
        // gives cell 20, 60 columns and 45 rows, and pixels past the last whole cell are dropped.
        int cell = Math.max(1, Math.min(w / COLUMNS, h));
        int columns = w / cell, rows = h / cell;
        int[] pixels = new int[w * h];
        photo.getPixels(pixels, 0, w, 0, 0, w, h);
        // The output has CELL pixels per cell, so the 1200x900 example becomes 960x720.
        result = Bitmap.createBitmap(columns * CELL, rows * CELL, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(CELL);
        paint.setTypeface(Typeface.MONOSPACE);
        // Centre alignment, with x at the cell's middle and the baseline at 0.8 of the cell
        // height, keeps each glyph inside its square.
        paint.setTextAlign(Paint.Align.CENTER);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                long sum = 0;
                for (int y = r * cell; y < (r + 1) * cell; y++) {
                    for (int x = c * cell; x < (c + 1) * cell; x++) {
                        sum += ImageUtils.luminance(pixels[y * w + x]);
                    }
                }
                // Mean luminance over the cell's cell*cell pixels.
                int brightness = (int) (sum / (cell * cell));
                // Scales brightness onto the ten characters. Brightness 0 picks '@', 128 gives
                // 128*9/255 = 4, which is '+', and 255 gives 9, the space.
                char ch = CHARACTERS.charAt(brightness * (CHARACTERS.length() - 1) / 255);
                canvas.drawText(String.valueOf(ch), c * CELL + CELL / 2f, r * CELL + CELL * 0.8f, paint);
            }
        }
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }
}
