/*
 * Robolectric tests that drive the month time-mark flow end to end. A test media provider is
 * filled with rows whose image files are written to external storage, and the picker screen is
 * opened through the entry activity's permission callback. A photo is then chosen, which starts
 * the watermark screen. The tests add, drag, scale, rotate and delete marks, then decode the saved
 * album PNG and check its pixels. The helpers share the host activity, the storage root and the
 * list of opened controllers, and each tap or click advances the shadow clock by a second so
 * consecutive taps stay apart for the tap debounce.
 */
package com.raldator.monthtimemark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.scanning.TestMediaProvider;
import com.raldator.monthtimemark.photoutil.MediaSelectorFolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.scanning.ImageUtils;
import lib.mark.month.support.MonthEvent;

/**
 * NATIVE graphics mode gives real pixel data, so the colours read back from compressed and decoded
 * bitmaps can be compared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthTimeMarkTest {
    /**
     * Fill colour for background photos, so a saved pixel can be told apart from mark pixels by
     * comparing with this constant.
     */
    private static final int PHOTO = 0xFF2040C0;

    /**
     * Every controller opened through open(), kept so a test can drive them all through pause,
     * stop and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Plain resumed activity used as the caller of startActivity and as the source of the content
     * resolver for inserts and queries.
     */
    private AppCompatActivity host;
    /**
     * Base directory for photo(); media rows store absolute paths under it.
     */
    private File root;

    @Before
    public void setUp() {
        // Registering under the "media" authority routes the MediaStore URIs used by row() and by
        // the picker's queries to TestMediaProvider.
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        // The tap debounce is static and the clock starts anew in each test.
        ReflectionHelpers.setStaticField(ImageUtils.class, "lastClick", Long.MIN_VALUE / 2);
        // setup() takes the host to resumed, which startActivity and getColor need.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * The default 200x150 size is 4:3, which the picture layout ratio check in the first test
     * relies on.
     */
    private File photo(String path, long modified, int color) throws Exception {
        return photo(path, modified, color, 200, 150);
    }

    /**
     * Writes a solid bitmap of the given size, then registers it. A ".jpg" path is saved as JPEG
     * with an EXIF rotate-90 tag; any other path is saved as PNG. For example, a 200x150 jpg is
     * expected to load 150 wide once the rotation is applied.
     */
    private File photo(String path, long modified, int color, int width, int height) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        boolean jpeg = path.endsWith(".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        // EXIF is written only for JPEG because ExifInterface can save attributes to JPEG files
        // but not to PNG files.
        if (jpeg) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
        }
        // The row is inserted after the file is complete, so a loader that reads it finds a whole
        // image.
        row(file, modified);
        return file;
    }

    /**
     * Inserts a Files row with the path, name, modified time and a fixed size of 1000, without
     * checking that the file exists; this lets a test add a row for a missing file.
     */
    private void row(File file, long modified) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_display_name", file.getName());
        v.put("date_modified", modified);
        v.put("_size", 1000);
        host.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and then idling the main looper, for roughly 10
     * seconds in all. The idle lets results posted from background loading reach the UI. The final
     * assert fails the test if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idling first lets the RecyclerView lay out and bind; findViewHolderForAdapterPosition
     * returns null for an unbound position and the click would throw.
     */
    private static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Advancing the clock one second keeps the next tap outside the debounce window, and the
        // second idle runs whatever the click posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down and event time are both 0 and the meta state is 0. The x and y values are in the view's
     * own coordinates, so drag distances equal coordinate differences.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * The controller is recorded before setup, so it is listed even if setup throws.
     */
    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    /**
     * Grants permissions at once through the callback and asserts that the storage read permission
     * was asked for and that the key arrived as the "security" extra. It then waits until loading
     * has ended and the tip text is set, and until either folders exist or the empty-gallery tip
     * is shown.
     */
    private MonthPhotoActivity openPicker() throws InterruptedException {
        // A one-element array lets the lambda hand the requested permissions back out.
        String[][] asked = new String[1][];
        MonthTimeMarkActivity.startActivity(host, "YOUR_APP_KEY", (activity, title, content, permissions, callback) -> {
            asked[0] = permissions;
            callback.onSuccess();
        });
        assertTrue(Arrays.asList(asked[0]).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("YOUR_APP_KEY", intent.getStringExtra("security"));
        MonthPhotoActivity picker = open(Robolectric.buildActivity(MonthPhotoActivity.class, intent));
        waitFor(() -> !picker.loading && picker.loadingTipsView.getText().length() > 0
                && (picker.folders != null || picker.loadingTipsView.getText().toString().equals("没有找到图片")));
        return picker;
    }

    /**
     * Adapter position 0 is the header row of selectedItems, so position 1 is the newest photo.
     * Selecting and then confirming starts the watermark screen.
     */
    private WaterPhotoActivity openWatermark(MonthPhotoActivity picker, int position) throws InterruptedException {
        tap(picker.recyclerView, position);
        click(picker.sureView);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(WaterPhotoActivity.class.getName(), intent.getComponent().getClassName());
        WaterPhotoActivity water = open(Robolectric.buildActivity(WaterPhotoActivity.class, intent));
        // Geometry asserts need a measured picture layout, so the method waits for both the
        // drawable and a non-zero width.
        waitFor(() -> water.bgImage.getDrawable() != null && water.pictureLayout.getWidth() > 0);
        return water;
    }

    /**
     * Saving finishes the watermark screen. The PNG row with the highest _id is then taken as the
     * image just saved.
     */
    private Bitmap saveAndReadAlbum(WaterPhotoActivity water) throws InterruptedException {
        click(water.saveImage);
        waitFor(water::isFinishing);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        try (Cursor c = host.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "mime_type=?", new String[]{"image/png"}, "_id desc")) {
            assertTrue(c.moveToFirst());
            return BitmapFactory.decodeFile(c.getString(0));
        }
    }

    /** The album image's colour under a point of the screen's photo area. */
    private static int pixel(Bitmap saved, WaterPhotoActivity water, float x, float y) {
        // Maps screen coordinates to album pixels by the width ratio: a 200 px save with a 1000 px
        // bgImage gives a factor of 0.2, so screen point (500, 300) reads pixel (100, 60), with
        // truncation toward zero.
        float factor = (float) saved.getWidth() / water.bgImage.getWidth();
        return saved.getPixel((int) (x * factor), (int) (y * factor));
    }

    /** A new mark's centre is the photo's centre, and the whole mark lies on the photo. */
    private static void assertCentredOnPhoto(WaterPhotoActivity water, View mark) {
        // A 1 px tolerance absorbs integer rounding of view sizes.
        assertEquals(water.pictureLayout.getWidth() / 2f, mark.getX() + mark.getWidth() / 2f, 1);
        assertEquals(water.pictureLayout.getHeight() / 2f, mark.getY() + mark.getHeight() / 2f, 1);
        assertTrue(mark.getY() >= 0 && mark.getY() + mark.getHeight() <= water.pictureLayout.getHeight());
    }

    /**
     * The photo modified at 200 must be listed right after the header, ahead of the one modified
     * at 100.
     */
    @Test
    public void j12_photoGetsDraggedMarkAndIsSavedToTheAlbum() throws Exception {
        File older = photo("DCIM/older.png", 100, Color.RED, 320, 180);
        File newest = photo("DCIM/newest.png", 200, PHOTO);
        MonthPhotoActivity picker = openPicker();
        assertEquals(View.VISIBLE, picker.securityView.getVisibility());
        assertTrue(picker.selectedItems.get(0).isHeader);
        assertEquals(newest.getPath(), picker.selectedItems.get(1).path);
        assertEquals(older.getPath(), picker.selectedItems.get(2).path);

        // Confirming with nothing chosen shows a toast and must start no activity.
        click(picker.sureView);
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(picker).getNextStartedActivity() == null);

        WaterPhotoActivity water = openWatermark(picker, 1);
        // A 200x150 photo spans the root width and keeps 4:3, so the height is the width times 3/4
        // within 1 px.
        assertEquals(water.rootLayout.getWidth(), water.pictureLayout.getWidth());
        assertEquals(water.pictureLayout.getWidth() * 3 / 4, water.pictureLayout.getHeight(), 1);

        // The chosen style tab takes the month_choose colour, the other tab takes month_no_choose,
        // and the tab lists three marks.
        click(water.styleText2);
        assertEquals(host.getColor(R.color.month_choose), water.styleText2.getCurrentTextColor());
        assertEquals(host.getColor(R.color.month_no_choose), water.styleText1.getCurrentTextColor());
        assertEquals(3, water.watermarkList.getAdapter().getItemCount());
        tap(water.watermarkList, 1);
        assertEquals(1, water.markViews.size());
        View mark = water.markViews.get(0);
        assertEquals(View.VISIBLE, water.editLayout.getVisibility());
        assertCentredOnPhoto(water, mark);
        float x = mark.getX(), y = mark.getY();
        // The drag goes from (100,100) down to (60,70), so the mark must move by (-40,-30).
        touch(mark, MotionEvent.ACTION_DOWN, 100, 100);
        touch(mark, MotionEvent.ACTION_MOVE, 60, 70);
        touch(mark, MotionEvent.ACTION_UP, 60, 70);
        assertEquals(x - 40, mark.getX(), 0.01);
        assertEquals(y - 30, mark.getY(), 0.01);
        // viewXs and viewYs hold the mark centre. Dragging the handle from centre+(w,0) to
        // centre+(0,2w) doubles the distance and turns the angle from 0° to 90°, so the scale is 2
        // and the rotation is 90, with the edit frame following.
        float cx = water.viewXs.get(0), cy = water.viewYs.get(0);
        int w = mark.getWidth();
        touch(water.rightImage, MotionEvent.ACTION_DOWN, cx + w, cy);
        touch(water.rightImage, MotionEvent.ACTION_MOVE, cx, cy + 2 * w);
        assertEquals(2, mark.getScaleX(), 0.01);
        assertEquals(90, mark.getRotation(), 0.01);
        assertEquals(90, water.editLayout.getRotation(), 0.01);

        Bitmap saved = saveAndReadAlbum(water);
        // The save keeps the photo's own 200 px width, and the far corner, away from the mark,
        // stays the photo colour.
        assertEquals(200, saved.getWidth());
        assertEquals(PHOTO, saved.getPixel(199, 149));
        // Rotated 90° and scaled twice, the mark reaches about w from its centre vertically, so a
        // point 0.9w below the centre falls on it.
        int marked = pixel(saved, water, mark.getX() + w / 2f, mark.getY() + mark.getHeight() / 2f + 0.9f * w);
        assertTrue(Integer.toHexString(marked), Color.green(marked) > 100 && Color.blue(marked) < 150);
        // The old bottom-right corner of the mark is now bare photo, because the mark moved and
        // turned away from it.
        assertEquals(PHOTO, pixel(saved, water, x + mark.getWidth() - 2, y + mark.getHeight() - 2));
        assertTrue(picker.isFinishing());

        // Second round with the 320x180 photo at position 2, which must keep a 9/16 height ratio
        // and still take a centred mark.
        MonthPhotoActivity widePicker = openPicker();
        assertEquals(older.getPath(), widePicker.selectedItems.get(2).path);
        WaterPhotoActivity wide = openWatermark(widePicker, 2);
        assertEquals(wide.pictureLayout.getWidth() * 9 / 16, wide.pictureLayout.getHeight(), 1);
        tap(wide.watermarkList, 1);
        View wideMark = wide.markViews.get(0);
        assertCentredOnPhoto(wide, wideMark);
        Bitmap wideSaved = saveAndReadAlbum(wide);
        // A pixel just inside the mark's top-left corner must differ from the red photo, so the
        // mark is drawn onto the wide save.
        assertTrue(Color.RED != pixel(wideSaved, wide, wideMark.getX() + 2, wideMark.getY() + 2));
    }

    /**
     * Starts with an empty provider, which must show the empty-gallery tip.
     */
    @Test
    public void loaderSkipsGifAndMissingFilesAndGroupsFoldersNewestFirst() throws Exception {
        assertEquals("没有找到图片", openPicker().loadingTipsView.getText().toString());

        File a = photo("DCIM/a.png", 100, Color.RED);
        File b = photo("Pictures/b.png", 300, Color.RED);
        File c = photo("DCIM/c.png", 200, Color.RED);
        // The gif and a row whose file is absent must be left out. Folders are ordered by their
        // newest photo: the all-photos folder first, then Pictures (300), then DCIM (200, with c
        // before a).
        photo("DCIM/moving.gif", 400, Color.RED);
        row(new File(root, "DCIM/gone.png"), 500);
        MonthPhotoActivity picker = openPicker();
        List<MediaSelectorFolder> folders = picker.folders;
        assertEquals(3, folders.size());
        assertTrue(folders.get(0).isAllFolder);
        assertEquals(4, folders.get(0).files.size());
        assertEquals(b.getPath(), folders.get(0).coverPath);
        assertEquals("Pictures", folders.get(1).name);
        assertEquals("DCIM", folders.get(2).name);
        assertEquals(c.getPath(), folders.get(2).coverPath);
        assertEquals(a.getPath(), folders.get(2).files.get(1).path);

        // Tapping the title opens the folder popup. Choosing item 2 (DCIM) must close it, retitle
        // the screen and show two adapter items.
        click(picker.titleView);
        assertTrue(picker.folderPopup.popupWindow.isShowing());
        ((ListView) picker.folderPopup.popupWindow.getContentView()).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.folderPopup.popupWindow.isShowing());
        assertEquals("DCIM", picker.titleView.getText().toString());
        assertEquals(2, picker.mediaAdapter.getItemCount());
    }

    /**
     * The jpg's rotate-90 tag makes the loaded bitmap 150 wide. This portrait-shaped photo fills
     * the root height and is centred between two black bars, each half the spare width.
     */
    @Test
    public void photoStyleTakesUserPhotoFromCameraTileThroughPickMode1() throws Exception {
        photo("DCIM/bg.jpg", 100, PHOTO);
        WaterPhotoActivity water = openWatermark(openPicker(), 1);
        assertEquals(150, water.bitmap.getWidth());
        assertEquals(water.rootLayout.getHeight(), water.pictureLayout.getHeight());
        assertEquals((water.rootLayout.getWidth() - water.pictureLayout.getWidth()) / 2, water.blackLeftLayout.getWidth());
        // Item 0 of style tab 5 asks for a user photo by starting the picker for a result with
        // type "head".
        click(water.styleText5);
        tap(water.watermarkList, 0);
        Intent pick = shadowOf(water).getNextStartedActivityForResult().intent;
        assertEquals("head", pick.getStringExtra("type"));

        // This picker is built directly, not through open(), so the close test's teardown list
        // does not include it.
        MonthPhotoActivity picker = Robolectric.buildActivity(MonthPhotoActivity.class, pick).setup().get();
        waitFor(() -> picker.folders != null);
        // Tile 0 is the camera tile. Without CAMERA it starts a permission request; once CAMERA is
        // granted, the same tap starts ACTION_IMAGE_CAPTURE.
        tap(picker.recyclerView, 0);
        assertTrue(shadowOf(picker).getNextStartedActivityForResult().intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(picker.recyclerView, 0);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40x30 shot is written to the capture output URI before RESULT_OK is delivered,
        // standing in for the camera app.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.YELLOW);
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(picker.selectedItems.get(1).isChecked);
        click(picker.sureView);
        // Confirming returns result code 121 with the chosen path, and the watermark screen then
        // builds a mark from that 40 px wide image.
        assertEquals(121, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra("path");
        assertEquals(picker.selectedItems.get(1).path, path);
        assertTrue(picker.isFinishing());

        shadowOf(water).receiveResult(pick, 121, shadowOf(picker).getResultIntent());
        waitFor(() -> water.markViews.size() == 1);
        assertEquals(40, water.userTestImage.getWidth());
        assertTrue(water.markViews.get(0).getHeight() > 30);
    }

    /**
     * The first mark is dragged and kept. The second is added and deleted with leftImage while it
     * is the edit target, which detaches it from its parent.
     */
    @Test
    public void deletedMarkIsNotSavedAndCancelClosesTheFrame() throws Exception {
        photo("DCIM/bg.png", 100, PHOTO);
        MonthPhotoActivity picker = openPicker();
        WaterPhotoActivity water = openWatermark(picker, 1);
        tap(water.watermarkList, 1);
        View kept = water.markViews.get(0);
        touch(kept, MotionEvent.ACTION_DOWN, 200, 200);
        touch(kept, MotionEvent.ACTION_MOVE, 140, 150);
        tap(water.watermarkList, 2);
        View deleted = water.markViews.get(1);
        click(water.leftImage);
        assertEquals(View.INVISIBLE, water.editLayout.getVisibility());
        assertEquals(null, deleted.getParent());

        // Touching a mark selects it again. Cancel hides the edit frame, after which leftImage
        // must leave the kept mark attached.
        touch(kept, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(View.VISIBLE, water.editLayout.getVisibility());
        click(water.cancelLayout);
        assertEquals(View.INVISIBLE, water.editLayout.getVisibility());
        click(water.leftImage);
        assertNotNull(kept.getParent());

        // In the save, the kept mark covers its corner, while the deleted mark's old area shows
        // only the photo.
        Bitmap saved = saveAndReadAlbum(water);
        assertTrue(PHOTO != pixel(saved, water, kept.getX() + 2, kept.getY() + 2));
        assertEquals(PHOTO, pixel(saved, water, deleted.getX() + deleted.getWidth() - 2, deleted.getY() + deleted.getHeight() - 2));
    }

    /**
     * A MonthEvent with code 3 must leave both screens open, while code 4 finishes both.
     */
    @Test
    public void onlyTheCloseEventClosesPickerAndWatermarkScreen() throws Exception {
        photo("DCIM/bg.png", 100, PHOTO);
        MonthPhotoActivity picker = openPicker();
        WaterPhotoActivity water = openWatermark(picker, 1);
        EventBus.getDefault().post(new MonthEvent(3));
        assertFalse(picker.isFinishing() || water.isFinishing());
        EventBus.getDefault().post(new MonthEvent(4));
        assertTrue(picker.isFinishing() && water.isFinishing());
        // Destroying every opened controller must unregister both screens from the default
        // EventBus.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(picker) || EventBus.getDefault().isRegistered(water));
    }
}
