/*
 * Robolectric tests for the ID-photo flow: a type list, then the camera, the crop screen and the
 * editor. Each test starts a local RemoteApiServer on a free port and publishes its address in the
 * "photo.language.server" system property. Some tests point that property at a fake HttpServer
 * that serves fixed JSON per path. A "cameraview.sensor" property names a generated portrait PNG
 * for the camera to capture. Assertions cover the "photoLanguageTimes" counter in PrefsUtils,
 * dialog and toast texts, screen results and the pixels of the produced photo.
 */
package com.raldator.photo_language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.photo_language.ui.PhotoLanguageActivity;
import com.raldator.photo_language.ui.PhotoLanguageCameraActivity;
import com.raldator.photo_language.ui.PhotoLanguageCropActivity;
import com.raldator.photo_language.ui.PhotoLanguageEditActivity;
import com.raldator.photo_language.ui.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.scanning.ImageUtils;
import photo.language.helper.util.ImageCache;
import photo.language.helper.util.PrefsUtils;
import photo.language.server.RemoteApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoLanguageTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Every test starts with the static tap timestamp far in the past.
        ReflectionHelpers.setStaticField(ImageUtils.class, "lastClick", Long.MIN_VALUE / 2);
        // Port 0 takes any free port, and the property is built from the port actually bound.
        server = RemoteApiServer.start(0);
        System.setProperty("photo.language.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        // Both properties are cleared so the next test starts with no fake address and no sensor
        // image; fake servers set by a test are stopped by that test.
        server.stop(0);
        System.clearProperty("photo.language.server");
        System.clearProperty("cameraview.sensor");
    }

    /** A person (dark head and shoulders) on a white background, as a PNG file. */
    private static File portrait() throws Exception {
        // Fills a 300x400 image in row-major order, so index i is pixel (i % 300, i / 300). Pixels
        // with x 91–209 and y 91–209 (head), or with x 61–239 and y 221 or more (shoulders), are
        // dark; all others are white. For example, i = 30150 is (150, 100) and falls in the head.
        int[] pixels = new int[300 * 400];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 300, y = i / 300;
            pixels[i] = (x > 90 && x < 210 && y > 90 && y < 210) || (x > 60 && x < 240 && y > 220) ? 0xFF402010 : Color.WHITE;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 300, 400, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("portrait", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs up to 100 rounds of a 30 ms real sleep plus 100 ms of main-looper time, about 3 s of
     * wall time and 10 s of looper time, then asserts.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Compares the four 8-bit channels separately (blue, green, red, then alpha as shift goes 0,
     * 8, 16, 24) with a tolerance of 3 each, allowing for colour drift in scaling and compression.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 3);
    }

    /**
     * One second of looper time runs the start-up work that setup posted.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The permission callback grants at once. The method checks that the security tip shows, taps
     * the chosen type row and opens the camera screen that row starts.
     */
    private static PhotoLanguageCameraActivity camera(int typeRow) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoLanguageActivity.startActivity(host, "YOUR_APP_KEY", (activity, title, content, permissions, callback) -> callback.onSuccess());
        PhotoLanguageActivity types = open(PhotoLanguageActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals(View.VISIBLE, types.findViewById(R.id.tvSecurity).getVisibility());
        clickRow(types.findViewById(R.id.rv_photo_language), typeRow);
        return open(PhotoLanguageCameraActivity.class, shadowOf(types).getNextStartedActivity());
    }

    /**
     * A successful capture finishes the camera screen and starts the crop screen.
     */
    private static PhotoLanguageCropActivity crop(PhotoLanguageCameraActivity camera) throws InterruptedException {
        waitFor(camera::isFinishing);
        return open(PhotoLanguageCropActivity.class, shadowOf(camera).getNextStartedActivity());
    }

    /**
     * Clicks make and waits for crop.timer to be set and the latest dialog to close. It returns
     * the next started activity, which is null when no editor was opened.
     */
    private static Intent make(PhotoLanguageCropActivity crop) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.makeButton.performClick();
        waitFor(() -> crop.timer != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(crop).getNextStartedActivity();
    }

    @Test
    public void takenPortraitBecomesSavedIdPhotoOnChosenColour() throws Exception {
        // The sensor image must be set before the camera opens.
        System.setProperty("cameraview.sensor", portrait().getPath());
        PhotoLanguageCameraActivity camera = camera(0);
        assertEquals("已选类型：一寸", camera.titleView.getText().toString());
        camera.takeButton.performClick();
        PhotoLanguageCropActivity crop = crop(camera);
        // One successful capture counts once; both guide layers are dismissed before making.
        assertEquals(1, PrefsUtils.getInt("photoLanguageTimes", 0));
        assertEquals(View.VISIBLE, crop.guideLayoutOne.getVisibility());
        crop.knowButtonOne.performClick();
        crop.knowButton.performClick();
        assertEquals(View.GONE, crop.guideLayout.getVisibility());

        Intent editIntent = make(crop);
        PhotoLanguageEditActivity edit = open(PhotoLanguageEditActivity.class, editIntent);
        // Colour option 1 sets the background; the result is 295x413, with the corner on the new
        // colour and a lower-centre point (147, 400) near the shoulder colour.
        edit.colorLayout.getChildAt(1).performClick();
        Bitmap shown = edit.resultBitmap;
        assertEquals(295, shown.getWidth());
        assertEquals(413, shown.getHeight());
        assertEquals(0xFF438EDB, shown.getPixel(3, 3));
        assertNear(0xFF402010, shown.getPixel(147, 400));

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The save is expected to write to image row 1, so that URI's stream is captured and
        // decoded to check the stored size and pixels.
        shadowOf(edit.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        edit.findViewById(R.id.tv_edit_save).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        Bitmap album = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(295, album.getWidth());
        assertEquals(413, album.getHeight());
        assertEquals(0xFF438EDB, album.getPixel(3, 3));
        assertNear(0xFF402010, album.getPixel(147, 400));

        // Closing returns code 123, and crop finishes once it receives that code.
        edit.findViewById(R.id.iv_close).performClick();
        assertEquals(123, shadowOf(edit).getResultCode());
        shadowOf(crop).receiveResult(editIntent, 123, null);
        assertTrue(crop.isFinishing());
    }

    /** Answers every face check with face_num faces. */
    private static HttpServer faces(int faceNum) throws Exception {
        // Answers the token request, then every face detection with error_code 0 and the given
        // face_num.
        return fake("/oauth/2.0/token", "{\"access_token\":\"t\"}",
                "/rest/2.0/face/v3/detect", "{\"error_code\":0,\"result\":{\"face_num\":" + faceNum + "}}");
    }

    /** Serves each path's fixed JSON, in place of the services. */
    private static HttpServer fake(String... pathsAndJson) throws Exception {
        // Binds to loopback on a free port and takes the arguments as path–JSON pairs. It then
        // points the address property at itself, while the server from startServer keeps running
        // until @After.
        HttpServer fake = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        for (int i = 0; i < pathsAndJson.length; i += 2) reply(fake, pathsAndJson[i], pathsAndJson[i + 1]);
        fake.start();
        System.setProperty("photo.language.server", "127.0.0.1:" + fake.getAddress().getPort());
        return fake;
    }

    /**
     * The request body is drained before replying. json.length() counts chars, which equals the
     * byte count only because these bodies are ASCII.
     */
    private static void reply(HttpServer fake, String path, String json) {
        fake.createContext(path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, json.length());
            exchange.getResponseBody().write(json.getBytes());
            exchange.close();
        });
    }

    private static boolean opened(PhotoLanguageCameraActivity camera) {
        // Reads the camera view's private "opened" flag by reflection.
        return ReflectionHelpers.getField(camera.cameraView, "opened");
    }

    private static String failMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void failedFaceChecksShowFailDialogAndReopenCameraOnlyAfterTaking() throws Exception {
        // no sensor image: a flat grey frame, which the face service refuses with an error_code
        PhotoLanguageCameraActivity camera = camera(0);
        // With no sensor image, the face check fails with an error_code; the dialog asks for a
        // retake and the camera stays open.
        camera.takeButton.performClick();
        waitFor(() -> failMessage().startsWith("人像识别出错"));
        assertEquals("人像识别出错，请重新拍摄", failMessage());
        assertTrue(opened(camera));
        assertFalse(camera.isFinishing());

        // With two faces found on a picked album photo, the dialog asks for a new photo, and the
        // camera, closed before the result, stays closed.
        HttpServer fake = faces(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        camera.albumButton.performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        camera.cameraView.close();
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(portrait())));
        waitFor(() -> failMessage().startsWith("未检测到人脸"));
        assertEquals("未检测到人脸或检测到多张人脸，请重新选择照片", failMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(opened(camera));
        assertFalse(camera.isFinishing());
        fake.stop(0);

        // After reopening and taking a shot with zero faces, the retake message shows, the camera
        // is open and the counter reads 3 for three attempts.
        fake = faces(0);
        camera.cameraView.open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        camera.takeButton.performClick();
        waitFor(() -> failMessage().endsWith("请重新拍摄") && failMessage().startsWith("未检测到人脸"));
        assertTrue(opened(camera));
        assertEquals(3, PrefsUtils.getInt("photoLanguageTimes", 0));
        fake.stop(0);
    }

    private static ActivityController<PhotoLanguageCropActivity> cropFor(String title, int width, int height) throws Exception {
        // The crop screen reads the photo from the static ImageCache.photoBytes, so the portrait
        // is loaded there before building.
        ImageCache.photoBytes = java.nio.file.Files.readAllBytes(portrait().toPath());
        Intent intent = new Intent().putExtra("title", title).putExtra("pixelWidth", width).putExtra("pixelHeight", height)
                .putExtra("background", "#FFFFFF");
        return Robolectric.buildActivity(PhotoLanguageCropActivity.class, intent).setup();
    }

    /**
     * A crop started with the second type's size selects index 1. Choosing row 0 sets title, width
     * and frame ratio: 413f / 295 is 1.4, giving "1:1.4".
     */
    @Test
    public void typeSwitchMovesSelectionAndFrameRatio() throws Exception {
        PhotoLanguageCropActivity crop = cropFor("二寸", 413, 579).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, crop.selectedIndex);
        clickRow(crop.typeList, 0);
        assertEquals(0, crop.selectedIndex);
        assertEquals("一寸", crop.title);
        assertEquals(295, crop.pixelWidth);
        assertEquals("1:" + (413f / 295), ((ConstraintLayout.LayoutParams) crop.cropModelView.getLayoutParams()).dimensionRatio);
    }

    /**
     * The first make after a resume opens the editor without counting. A second make in the same
     * resume opens nothing and counts 1. After pause and resume, make opens the editor again and
     * counts 2.
     */
    @Test
    public void segmentationResultOpensEditOncePerResumeAndCountsLaterUses() throws Exception {
        ActivityController<PhotoLanguageCropActivity> controller = cropFor("一寸", 295, 413);
        PhotoLanguageCropActivity crop = controller.get();
        assertNotNull(make(crop));
        assertEquals(0, PrefsUtils.getInt("photoLanguageTimes", 0));
        assertNull(make(crop));
        assertEquals(1, PrefsUtils.getInt("photoLanguageTimes", 0));
        controller.pause().resume();
        assertNotNull(make(crop));
        assertEquals(2, PrefsUtils.getInt("photoLanguageTimes", 0));
    }

    @Test
    public void segmentationAnswerWithoutImageShowsErrorAndStays() throws Exception {
        // A segment answer carrying only error_message must toast an error, open no editor and
        // keep the crop screen open.
        HttpServer fake = fake("/humanbodypp/v2/segment", "{\"error_message\":\"NO_BODY_FOUND\"}");
        PhotoLanguageCropActivity crop = cropFor("一寸", 295, 413).get();
        assertNull(make(crop));
        assertEquals("出错了...", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());
        fake.stop(0);
    }
}
