/*
 * Static helpers whose only shared state is the two click timestamps and the file counter, kept
 * for the whole process. The image helpers work on packed ARGB int arrays: pixels reads a bitmap
 * row by row and fromPixels builds a new ARGB_8888 bitmap. rotate, adjustBrightness, sharpenBitmap
 * and binarizeBitmap therefore return new bitmaps, while toGrayscale edits its argument.
 * decodeRotatedBitmap supplies the mutable, upright bitmap that toGrayscale needs.
 */
package app.scanning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's shared helpers: click guards, status-bar spacing, files, the album and the page filters.
 */
public final class ImageUtils {
    /**
     * Starts far in the past so the first call is never fast; half of Long.MIN_VALUE keeps now -
     * lastClick from overflowing, whereas MIN_VALUE itself would wrap to a negative number and
     * read as fast.
     */
    private static long lastClick = Long.MIN_VALUE / 2;
    private static long lastDoubleClick = Long.MIN_VALUE / 2;
    /**
     * Goes into file names, so two files made in the same millisecond still differ.
     */
    private static int fileSeq;

    /** Empty callback type handed to the text recognition listener. */
    public interface RecognizeCallback {
    }

    /** True when called again within 500 ms. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // E.g. calls at 1000, 1300 and 1600 ms: the first passes, the second is fast, and the
        // third passes, because the window runs from the last accepted call, not the last call.
        boolean fast = now >= lastClick && now - lastClick < 500;
        if (!fast) lastClick = now;
        return fast;
    }

    /** True when called again within 800 ms. */
    public static boolean isFastDoubleClick() {
        // It has its own timestamp, so it and isFastClick never affect each other.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastDoubleClick && now - lastDoubleClick < 800;
        if (!fast) lastDoubleClick = now;
        return fast;
    }

    /** Makes the view as tall as the status bar. */
    public static void adjustViewHeight(Activity activity, View view) {
        // Looks up the platform's own status_bar_height dimension; if it is absent the height
        // becomes 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The view must already have layout params, e.g. from being inflated in a parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setLayoutParams(params);
    }

    public static void setupScreenView(Activity activity, View view) {
        adjustViewHeight(activity, view);
    }

    /** Shrinks the view a little while it is pressed. */
    @SuppressLint("ClickableViewAccessibility")
    public static void bindScaleTouch(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            // Down shrinks the view to 90%, up and cancel restore 100%, and moves keep the current
            // scale.
            float scale = action == MotionEvent.ACTION_DOWN ? 0.9f : action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 1f : v.getScaleX();
            v.setScaleX(scale);
            v.setScaleY(scale);
            // Returning false leaves the event unconsumed, so click listeners still fire.
            return false;
        });
    }

    public static void styleButton(TextView view) {
        view.getPaint().setFakeBoldText(true);
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /** A new, not yet written file in the app's pictures folder. */
    public static File createImageFile(Context context, String prefix) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Names look like prefix_<millis>_<seq>.jpg; only the File is made here, and the caller
        // writes it.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + "_" + (fileSeq++) + ".jpg");
    }

    public static File saveBytesToFile(byte[] bytes, String path) {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned whether or not the write succeeded; failures are only printed.
        return file;
    }

    /** Saves the bitmap as a PNG into the device album. */
    public static boolean saveBitmapToShard(Bitmap bitmap, String name, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // From Android 10 the location is given relative to the volume; older versions take an
        // absolute path in the public Pictures folder through DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return false;
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the quality of 100 is ignored; false also covers a null stream
            // or a failed compress.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Decodes a picked image, halved until its longer side is at most maxSide pixels; null when unreadable. */
    public static Bitmap decodeUri(Context context, Uri uri, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels; the stream is opened again
        // below because this one is used up.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // E.g. 4000x3000 with maxSide 1000 goes 4000, 2000, 1000 and stops at inSampleSize 4,
        // about 1000x750; if the size couldn't be read it stays -1, the loop doesn't run and the
        // decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Renames the file on disk to newName, keeping its extension; returns the path it has afterwards. */
    public static String renameFile(Context context, String path, String newName) {
        if (path == null) return null;
        File file = new File(path);
        int dot = file.getName().lastIndexOf('.');
        // E.g. IMG_1.jpg renamed to receipt becomes receipt.jpg in the same folder; dot > 0 means
        // a name that starts with a dot keeps no extension.
        File dest = new File(file.getParentFile(), newName + (dot > 0 ? file.getName().substring(dot) : ""));
        // A failed rename returns the old path unchanged.
        return file.renameTo(dest) ? dest.getAbsolutePath() : path;
    }

    /** Decodes the image upright (EXIF orientation applied) as a mutable bitmap, or null. */
    public static Bitmap decodeRotatedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable, so in-place filters such as toGrayscale can work on the result.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        int degrees = 0;
        try (InputStream in = new FileInputStream(path)) {
            // Other orientation values, including mirrored ones, and an unreadable EXIF block
            // leave the image as decoded.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException ignored) {
        }
        return degrees == 0 ? bitmap : rotate(bitmap, degrees);
    }

    /** A mutable copy turned clockwise by a multiple of 90 degrees (negative turns left). */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // turns is always 0 to 3: -90 gives ((-1 % 4) + 4) % 4 = 3 and 450 gives 1; angles between
        // multiples of 90 are truncated toward zero.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), turns = ((degrees / 90) % 4 + 4) % 4;
        int ow = turns % 2 == 0 ? w : h, oh = turns % 2 == 0 ? h : w;
        int[] p = pixels(bitmap), out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // E.g. turns 1 on a 3x2 image moves (0,0) to (1,0), so the top-left pixel lands
                // top-right of the 2x3 result, which is a clockwise turn.
                int nx = turns == 1 ? h - 1 - y : turns == 2 ? w - 1 - x : turns == 3 ? y : x;
                int ny = turns == 1 ? x : turns == 2 ? h - 1 - y : turns == 3 ? w - 1 - x : y;
                out[ny * ow + nx] = p[y * w + x];
            }
        }
        // Even 0 turns builds a new bitmap, so the result never shares pixels with the input.
        return fromPixels(out, ow, oh);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] p = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Row-major with a stride equal to the width, so pixel (x, y) is p[y * w + x].
        bitmap.getPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return p;
    }

    private static Bitmap fromPixels(int[] p, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        // The cast truncates, e.g. 127.9 gives 127.
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    /** The colour's brightness, 0 to 255. */
    public static int luminance(int c) {
        // The weights sum to 1000, so white gives 255 and pure red gives 76.
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    /** A copy with every colour channel multiplied by factor. */
    public static Bitmap adjustBrightness(Bitmap bitmap, float factor) {
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            // Alpha is kept; e.g. factor 1.2 turns red 220 into 264, which is clamped to 255.
            p[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) * factor), clamp(Color.green(c) * factor), clamp(Color.blue(c) * factor));
        }
        return fromPixels(p, bitmap.getWidth(), bitmap.getHeight());
    }

    /** A copy sharpened with the 3x3 kernel [0,-a,0; -a,1+4a,-a; 0,-a,0]. */
    public static Bitmap sharpenBitmap(Bitmap bitmap, float amount) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // out starts as a copy, so the one-pixel border the loops skip keeps its colours, and an
        // image under 3 pixels on a side comes back unchanged.
        int[] p = pixels(bitmap), out = p.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int[] n = {p[i - w], p[i + w], p[i - 1], p[i + 1]};
                float[] rgb = new float[3];
                for (int ch = 0; ch < 3; ch++) {
                    // Shifts of 16, 8 and 0 pick red, green and blue from the packed ARGB int.
                    int shift = 16 - 8 * ch;
                    float sum = 0;
                    for (int c : n) sum += (c >> shift) & 0xFF;
                    // The weights sum to 1, so flat areas stay the same: with amount 1, a centre
                    // of 100 among neighbours of 100 gives 500 - 400 = 100, while a centre of 120
                    // gives 600 - 400 = 200.
                    rgb[ch] = ((p[i] >> shift) & 0xFF) * (1 + 4 * amount) - amount * sum;
                }
                out[i] = Color.argb(Color.alpha(p[i]), clamp(rgb[0]), clamp(rgb[1]), clamp(rgb[2]));
            }
        }
        return fromPixels(out, w, h);
    }

    /** Turns the (mutable) bitmap grey in place and returns it. */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++) {
            int l = luminance(p[i]);
            p[i] = Color.argb(Color.alpha(p[i]), l, l, l);
        }
        // setPixels needs a mutable bitmap, such as one from decodeRotatedBitmap.
        bitmap.setPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    /** A black and white copy: pixels of luminance 128 and above turn white, the others black. */
    public static Bitmap binarizeBitmap(Bitmap bitmap) {
        int[] p = pixels(bitmap);
        // White and black are opaque, so any transparency is lost; e.g. luminance 127 becomes
        // black.
        for (int i = 0; i < p.length; i++) p[i] = luminance(p[i]) >= 128 ? Color.WHITE : Color.BLACK;
        return fromPixels(p, bitmap.getWidth(), bitmap.getHeight());
    }
}
