/*
 * Groups the helpers the ID photo screens share: one loading dialog, fixed tip and error dialogs,
 * bitmap loading, scaling and rotating, asset reading, and blocking HTTP posts. The loading dialog
 * lives in one static field, so showLoading closes any earlier dialog before it opens its own, and
 * dismissLoading can be called from anywhere. loadBitmap decodes twice, first for the bounds and
 * then sampled, and scaleBitmap trims what sampling leaves over. Every network helper goes through
 * request, which turns any failure into null, so callers must test for null. On Android's main
 * thread the network exception is caught as well, so these calls only work off it.
 */
package photo.language.helper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import app.scanning.ImageUtils;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

/** Helpers of the ID photo screens. The property photo.language.server (host:port) redirects the services. */
public class ActivityUtils {
    /**
     * It is held statically across activities, so showLoading and dismissLoading keep at most one
     * loading dialog open.
     */
    private static AlertDialog loading;

    public static void adaptScreenView(Activity activity, View view) {
        ImageUtils.adjustViewHeight(activity, view);
    }

    public static void setPressEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) v.setAlpha(0.6f);
            else if (event.getAction() != MotionEvent.ACTION_MOVE) v.setAlpha(1);
            // Returning false lets the view still get its click; up and cancel restore full
            // opacity, while moves keep the pressed look.
            return false;
        });
    }

    public static void showLoading(Activity activity, String text) {
        dismissLoading();
        loading = new AlertDialog.Builder(activity).setMessage(text).setCancelable(false).show();
    }

    public static void dismissLoading() {
        try {
            if (loading != null) loading.dismiss();
        } catch (RuntimeException ignored) {
            // its window went with its activity
        }
        // The field is cleared even when dismiss threw, so a dead dialog is not dismissed again.
        loading = null;
    }

    public static void showTutorial(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("1. 请在白色背景前拍摄\n2. 正对镜头，露出双耳和眉毛\n3. 光线均匀，不要戴帽子和墨镜")
                .setPositiveButton("我知道了", null).show();
    }

    /** code 1: not exactly one face; 0: the check failed. isTake words it for a taken photo. */
    public static void showDetectFailDialog(Activity activity, int code, boolean isTake) {
        new AlertDialog.Builder(activity).setMessage((code == 1 ? "未检测到人脸或检测到多张人脸，" : "人像识别出错，")
                + (isTake ? "请重新拍摄" : "请重新选择照片")).setPositiveButton("我知道了", null).show();
    }

    public static void openAlbum(Activity activity, int request) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), request);
    }

    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // The decoder rounds the sample size down to a power of two. Example: a 4000x3000 file
        // with a 1000x1000 target gives min(4, 3) = 3, which the decoder uses as 2, so it decodes
        // 2000x1500; scaleBitmap then halves that to 1000x750. A target larger than the image
        // gives 0, which is raised to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        return scaleBitmap(decodeFile(path, options), width, height);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // A missing or unreadable file gives null, which scaleBitmap passes through, so
            // loadBitmap returns null as well.
            return null;
        }
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparent areas come out in a solid colour.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Shrinks the bitmap, keeping its shape, to fit within width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // A bitmap never grows: one that already fits comes back as the same object. Example:
        // 800x600 into 400x400 gives a scale of min(0.5, 0.667) = 0.5, so the result is 400x300.
        if (scale >= 1) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The matrix makes the result take the rotated bounds, so a 90 degree turn swaps width and
        // height; the source bitmap is left unchanged.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String readAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // An empty asset makes the Scanner throw, and the catch turns that into null, the same
            // as for a missing asset.
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isFastClick() {
        return ImageUtils.isFastClick();
    }

    public static String getAccessToken() {
        // This grant passes its parameters in the query string, so the POST body is empty.
        String body = request("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials"
                + "&client_id=YOUR_API_KEY&client_secret=YOUR_SECRET_KEY", "application/x-www-form-urlencoded", "");
        JsonObject json = body == null ? null : JsonUtils.gson.fromJson(body, JsonObject.class);
        // The result is null when the request failed or when the reply has no access_token field.
        return json != null && json.has("access_token") ? json.get("access_token").getAsString() : null;
    }

    /** These POST and give the answer, or null on any failure. Blocking. */
    public static String postJson(String url, String token, String contentType, String body) {
        // The token is added with a question mark, so url must not already carry a query.
        return request(url + "?access_token=" + token, contentType, body);
    }

    public static String postForm(String url, Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Only values are URL-encoded as UTF-8, so keys must already be URL-safe. The
                // separator goes before every pair but the first: {a=x y, b=1} gives a=x+y&b=1.
                form.append(form.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
        return request(url, "application/x-www-form-urlencoded", form.toString());
    }

    private static String request(String url, String contentType, String body) {
        try {
            String server = System.getProperty("photo.language.server");
            // getFile keeps the path and query, so only the scheme and host change: plain http and
            // the property's host:port.
            if (server != null) url = "http://" + server + new URL(url).getFile();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(10000);
            // setDoOutput turns the request into a POST and lets the body be written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 gives null, and the error body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String readAll(InputStream in) {
        // The \\A delimiter matches only at the start of the input, so next() returns the whole
        // stream as one token. Empty input throws NoSuchElementException instead.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
