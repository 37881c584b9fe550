/*
 * Drives the document scanning screens end to end under Robolectric: the scanning home, album
 * gallery and photo preview, camera, page editor, new-document screen, document list, search, and
 * PDF detail and preview. Each test seeds data in one of two ways: as images in TestMediaProvider,
 * which is registered under the media authority, or as ScannerDoc records in the default Realm. It
 * then moves between screens by taking the next intent an activity started and launching that
 * screen from a parcelled copy of the intent. Clicks first advance the main looper past the click
 * guards, and await polls while background work finishes. Results are checked against activity
 * fields, Realm records, toasts and decoded bitmaps.
 */
package com.raldator.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.raldator.scanning.bean.PermissionApply;
import com.raldator.scanning.bean.ScannerDoc;
import com.raldator.scanning.bean.UpdateDocEvent;
import com.raldator.scanning.view.EditTagView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.scanning.DocTag;
import app.scanning.FilterType;
import app.scanning.ImageUtils;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ScanningJobsTest {
    /**
     * Permission helper that reports success at once without asking, so the scanning tool opens
     * straight away.
     */
    private static final PermissionApply GRANT = (activity, title, content, permissions, callback) -> callback.onSuccess();
    private Application app;
    private TestMediaProvider media;

    @Before
    public void setUp() {
        // Pushes the stored last-click time far into the past, so the first click in a test is not
        // treated as a repeat. Half of Long.MIN_VALUE keeps a subtraction from the current time
        // within long range, where Long.MIN_VALUE itself would overflow.
        ReflectionHelpers.setStaticField(ImageUtils.class, "lastClick", Long.MIN_VALUE / 2);
        app = RuntimeEnvironment.getApplication();
        // Grants storage access up front, so the album and save-to-album paths run without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers the fake album under the authority that MediaStore URIs use, so every
        // MediaStore query from the app reaches this provider.
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        // The camera tests point this property at an image file; clearing it stops one test's
        // sensor picture from reaching the next test.
        System.clearProperty("cameraview.sensor");
    }

    // ---- helpers ----

    /** Runs the main loop for a frame's worth of time, so views get laid out. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Clicks after the click guards' interval has passed. */
    private static void click(View view) {
        // Advancing one second of looper time first lets any click guard on the view accept this
        // click. The assertion then fails if the view has no click listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Polls up to 1500 times, each round idling 50 ms of looper time and sleeping 20 ms of real
     * time so background threads can progress, which caps the wait at about 30 real seconds. The
     * final assertion fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Removes the intent from the started-activity queue, so each call consumes one start and
        // a second call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Starts the screen with a copy of the intent, as the system hands it over. */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Writing the intent to a parcel and reading it back turns every extra into serialized
        // form, as happens across a real activity start. Extras that cannot be parcelled, or that
        // lose state in the round trip, fail here rather than passing silently.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Needed so that the app's own Parcelable extras, such as a ScannerDoc, can be rebuilt
        // when the copy's extras are first read.
        copy.setExtrasClassLoader(type.getClassLoader());
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /**
     * Writes a solid-colour PNG of the given size to the cache directory and returns the file.
     * Reusing a name overwrites the earlier file.
     */
    private File png(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Inserts a ScannerDoc with the given primary key into the default Realm in its own
     * transaction. The page paths are stored as a JSON array, and the page count is set to their
     * number; for example, two paths give pageCount 2. With no pages, the stored array is empty
     * and pageCount is 0.
     */
    private static ScannerDoc store(long id, String name, String type, long time, String... pages) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        ScannerDoc doc = realm.createObject(ScannerDoc.class, id);
        doc.realmSet$fileName(name);
        doc.realmSet$originalFileName(name);
        doc.realmSet$fileType(type);
        doc.realmSet$updateTime(time);
        doc.realmSet$pageCount(pages.length);
        doc.realmSet$photoPath(new Gson().toJson(pages));
        realm.commitTransaction();
        return doc;
    }

    private static ScannerDoc stored(long id) {
        // Returns null once the record has been deleted, which the delete checks rely on.
        return Realm.getDefaultInstance().where(ScannerDoc.class).equalTo("fileId", id).findFirst();
    }

    private ScanningActivity openScanning() {
        // A bare host activity serves as the caller, so the scanning screen is started exactly as
        // the app's public entry point starts it.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScanningActivity.startActivity(home, "YOUR_APP_KEY", GRANT);
        return next(home, ScanningActivity.class);
    }

    /**
     * Opens the swipe menu of one row of the list and clicks its button at the given index. In
     * these tests, index 0 tags, 1 renames and 2 deletes. The initial idle lays out the rows,
     * because the view holder lookup returns null for a row that is not yet bound.
     */
    private static void menu(SwipeRecyclerView list, int row, int button) {
        idle();
        list.smoothOpenRightMenu(row);
        View rowView = list.findViewHolderForAdapterPosition(row).itemView;
        click(((ViewGroup) rowView.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right)).getChildAt(button));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }


    @Test
    public void scanningToolShowsNoticeEmptyStateThenFiveNewestPdfs() {
        ScanningActivity scanning = openScanning();
        assertEquals(View.VISIBLE, scanning.findViewById(R.id.tvSecurity).getVisibility());
        assertEquals(View.VISIBLE, scanning.flipper.getVisibility());
        for (int i = 1; i <= 6; i++) store(i, "文档" + i, "PDF", i);
        store(7, "文字", "WORD", 100);
        // Posting the update event is what makes the open screen reload; Realm writes alone are
        // not expected to refresh it.
        EventBus.getDefault().post(new UpdateDocEvent(true));
        idle();
        assertEquals(View.GONE, scanning.flipper.getVisibility());
        assertEquals(5, scanning.contentList.getAdapter().getItemCount());
        assertEquals("文档6", scanning.docs.get(0).realmGet$fileName());
    }

    @Test
    public void albumPhotosPickedAndPreviewedOpenTheEditor() throws Exception {
        // The provider stamps each added image with a later time, so b.png is the newest and lands
        // in the first grid cell, ahead of g.png and then r.png.
        media.add(png("r.png", Color.RED, 30, 40), "相机");
        media.add(png("g.png", Color.GREEN, 30, 40), "相机");
        media.add(png("b.png", Color.BLUE, 30, 40), "截图");
        ScanningActivity scanning = openScanning();
        click(scanning, R.id.iv_open_album_scanning);
        GalleryActivity gallery = next(scanning, GalleryActivity.class);
        await(() -> gallery.getSupportFragmentManager().findFragmentById(R.id.flContent) != null);
        // Three folder entries come from only two buckets, so the list holds one entry beyond the
        // buckets themselves.
        assertEquals(3, gallery.folderAdapter.getCount());
        RecyclerView grid = (RecyclerView) gallery.getSupportFragmentManager().findFragmentById(R.id.flContent).getView();
        assertEquals(3, grid.getAdapter().getItemCount());

        click(gallery, R.id.tvImport);
        assertEquals(app.getString(R.string.toast_select_photo), toast());
        click(grid.getChildAt(0).findViewById(R.id.ivSelect));
        click(grid.getChildAt(1).findViewById(R.id.ivSelect));
        assertEquals("2/" + app.getString(R.string.import_photo), gallery.importCountText.getText().toString());
        // the preview's select toggle comes back as its result
        click(grid.getChildAt(1).findViewById(R.id.ivPhoto));
        Intent previewIntent = shadowOf(gallery).getNextStartedActivity();
        PhotoPreviewActivity preview = launch(PhotoPreviewActivity.class, previewIntent);
        click(preview, R.id.ivSelect);
        click(preview, R.id.ivPageBack);
        // Robolectric does not deliver results by itself; the preview's result intent is handed
        // back to the gallery by hand.
        shadowOf(gallery).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        idle();
        assertEquals("1/" + app.getString(R.string.import_photo), gallery.importCountText.getText().toString());

        // the folder popup switches to one folder; the pick stays
        click(gallery, R.id.tvPageTitle);
        assertTrue(gallery.folderPopup.popupWindow.isShowing());
        // Popup item 2 selects the 相机 bucket. The earlier pick of b.png, which lives in the 截图
        // bucket, is still the one imported.
        gallery.folderPopup.popupWindow.performItemClick(2);
        idle();
        assertEquals("相机", gallery.titleText.getText().toString());

        click(gallery, R.id.tvImport);
        PhotoEditorActivity editor = next(gallery, PhotoEditorActivity.class);
        assertEquals(1, editor.photoPaths.size());
        assertTrue(editor.photoPaths.get(0).endsWith("b.png"));
    }

    @Test
    public void galleryOpensWhenTheAlbumGivesNoCursor() {
        // With a null provider registered, album queries get no cursor; the gallery must still
        // open with nothing selected.
        ShadowContentResolver.registerProviderInternal("media", null);
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent(app, GalleryActivity.class));
        idle();
        assertFalse(gallery.isFinishing());
        assertEquals("0/" + app.getString(R.string.import_photo), gallery.importCountText.getText().toString());
    }

    /**
     * Starts the editor with two pages that share one file, then replaces the current page with a
     * picture from the album.
     */
    @Test
    public void albumReplacePicksOnePhotoForTheEditorPage() throws Exception {
        media.add(png("r.png", Color.RED, 30, 40), "相机");
        media.add(png("g.png", Color.GREEN, 30, 40), "相机");
        String blue = png("1.png", Color.BLUE, 60, 80).getPath();
        PhotoEditorActivity editor = launch(PhotoEditorActivity.class, new Intent(app, PhotoEditorActivity.class).putExtra("photoPathJson", new Gson().toJson(new String[]{blue, blue})));
        click(editor, R.id.tvReplace);
        click(editor, R.id.tvReplaceGallery);
        Intent galleryIntent = shadowOf(editor).getNextStartedActivity();
        GalleryActivity gallery = launch(GalleryActivity.class, galleryIntent);
        await(() -> gallery.getSupportFragmentManager().findFragmentById(R.id.flContent) != null);
        RecyclerView grid = (RecyclerView) gallery.getSupportFragmentManager().findFragmentById(R.id.flContent).getView();
        click(grid.getChildAt(0).findViewById(R.id.ivSelect));
        click(grid.getChildAt(1).findViewById(R.id.ivSelect));
        // In replace mode, tapping a second photo replaces the first pick. Row 0 is g.png and row
        // 1 is r.png, so the single pick left is r.png, and that is what reaches the editor.
        assertEquals(1, gallery.selectedPhotos.size());
        click(gallery, R.id.tvImport);
        shadowOf(editor).receiveResult(galleryIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        assertTrue(editor.photoPaths.get(0).endsWith("r.png"));
        // Checks the page's decoded bitmap, not just its path, so the pager must have reloaded the
        // replaced page.
        assertEquals(Color.RED, editor.pagerAdapter.pageBitmaps.get(0).getPixel(5, 5));
    }

    @Test
    public void cameraPagesExportToAStoredPdfShownInTheRecentList() throws Exception {
        // The camera is given a 60×80 red image as its sensor picture, so each shutter press
        // yields a file.
        System.setProperty("cameraview.sensor", png("sensor.png", Color.RED, 60, 80).getPath());
        ScanningActivity scanning = openScanning();
        click(scanning, R.id.iv_open_camera_scanning);
        CameraActivity camera = next(scanning, CameraActivity.class);
        // Pressing done before any picture is taken must only show a toast, without starting the
        // editor.
        click(camera, R.id.tvDone);
        assertEquals(app.getString(R.string.toast_take_photo_scanning), toast());
        click(camera, R.id.tvTakePhoto);
        click(camera, R.id.tvTakePhoto);
        assertEquals(2, camera.photoPaths.size());
        click(camera, R.id.tvDone);
        PhotoEditorActivity editor = next(camera, PhotoEditorActivity.class);
        assertEquals(2, editor.photoPaths.size());

        click(editor, R.id.tvExport);
        // Export runs in the background, so the test waits until an activity has been started; it
        // only peeks, so next can still take the intent.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        DocCreateActivity create = next(editor, DocCreateActivity.class);
        ScannerDoc doc = stored(create.scannerDoc.realmGet$fileId());
        // The expected default name is the localized new-file word, a dash, and today's date as
        // yyyy.MM.dd.
        String name = app.getString(R.string.new_create_file) + "-" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd");
        assertEquals(name, doc.realmGet$fileName());
        assertEquals(2, doc.realmGet$pageCount());
        assertEquals(name, ((TextView) create.findViewById(R.id.tvDocTitle)).getText().toString());
        // The scanning screen, still open behind the editor, already lists the new PDF.
        assertEquals(1, scanning.contentList.getAdapter().getItemCount());
    }

    @Test
    public void editorRotatesFiltersCropsReplacesAndDeletesPagesBeforeExport() throws Exception {
        String[] pages = {png("1.png", Color.RED, 60, 80).getPath(), png("2.png", Color.GREEN, 60, 80).getPath(), png("3.png", Color.BLUE, 60, 80).getPath()};
        Intent intent = new Intent(app, PhotoEditorActivity.class).putExtra("photoPathJson", new Gson().toJson(pages));
        PhotoEditorActivity editor = launch(PhotoEditorActivity.class, intent);
        // Waits until all four filter thumbnails have loaded, since they are produced off the main
        // thread.
        await(() -> editor.enhancePic.getDrawable() != null && editor.blackWhitePic.getDrawable() != null
                && editor.sharpenPic.getDrawable() != null && editor.grayPic.getDrawable() != null);
        click(editor, R.id.ivNextPage);
        assertEquals("2/3" + app.getString(R.string.page), editor.pageIndicatorText.getText().toString());
        click(editor, R.id.ivGrayPic);
        click(editor, R.id.tvRotateRight);
        assertEquals(FilterType.GRAY, editor.filterTypes.get(1));
        // Rotating the 60×80 page right makes it 80 wide. The gray filter is set first, so it must
        // persist across the rotation.
        assertEquals(80, editor.pagerAdapter.pageBitmaps.get(1).getWidth());

        // page 3 is replaced by a camera picture, which gets the chosen filter too
        System.setProperty("cameraview.sensor", png("sensor.png", Color.YELLOW, 60, 80).getPath());
        click(editor, R.id.ivNextPage);
        click(editor, R.id.tvReplace);
        click(editor, R.id.tvReplaceCamera);
        Intent cameraIntent = shadowOf(editor).getNextStartedActivity();
        // The replace path starts the camera with isReplace set, so one shot should finish the
        // camera and return a replacePath instead of opening a new editor.
        assertTrue(cameraIntent.getBooleanExtra("isReplace", false));
        CameraActivity camera = launch(CameraActivity.class, cameraIntent);
        click(camera, R.id.tvTakePhoto);
        assertTrue(camera.isFinishing());
        shadowOf(editor).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(shadowOf(camera).getResultIntent().getStringExtra("replacePath"), editor.photoPaths.get(2));
        // The replacing page takes on the filter that was already selected in the editor, GRAY
        // here.
        assertEquals(FilterType.GRAY, editor.filterTypes.get(2));

        // the exit dialog's cancel keeps the editor
        editor.onBackPressed();
        click(editor, R.id.tvCancel);
        assertFalse(editor.isFinishing());

        // page 1 cropped to the full image
        click(editor, R.id.ivPreviousPage);
        click(editor, R.id.ivPreviousPage);
        click(editor, R.id.tvCrop);
        assertEquals(View.VISIBLE, editor.cropView.getVisibility());
        click(editor, R.id.tvFullCrop);
        click(editor, R.id.tvDoneCrop);
        // A full crop keeps page 1 at its original 60 width. The cropped file is written in the
        // background, so the test then waits until the path contains "crop".
        assertEquals(60, editor.pagerAdapter.pageBitmaps.get(0).getWidth());
        await(() -> editor.photoPaths.get(0).contains("crop"));

        click(editor, R.id.ivNextPage);
        click(editor, R.id.ivNextPage);
        click(editor, R.id.tvDelete);
        assertEquals(2, editor.photoPaths.size());
        // Deleting page 3 drops its entry from both the path list and the filter list. Page 1
        // remains ORIGINAL and page 2 remains GRAY.
        assertEquals(Arrays.asList(FilterType.ORIGINAL, FilterType.GRAY), editor.filterTypes);

        click(editor, R.id.tvExport);
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        ScannerDoc doc = next(editor, DocCreateActivity.class).scannerDoc;
        assertEquals(2, doc.realmGet$pageCount());
        List<String> out = Arrays.asList(new Gson().fromJson(doc.realmGet$photoPath(), String[].class));
        // The exported pages keep their edits: page 1 is still 60 wide and red at its centre. Page
        // 2 is 80 wide from the rotation, and its green comes out as the gray checked at (40, 30),
        // which lies inside the 80×60 page.
        Bitmap first = BitmapFactory.decodeFile(out.get(0)), second = BitmapFactory.decodeFile(out.get(1));
        assertEquals(60, first.getWidth());
        assertEquals(Color.RED, first.getPixel(30, 40));
        assertEquals(80, second.getWidth());
        assertEquals(Color.rgb(149, 149, 149), second.getPixel(40, 30));
    }

    @Test
    public void editorKeepsEachPageItsOwnAcrossCropSwipeDeleteAndARetriedExport() throws Exception {
        // Page 1 is large, 900×1200, so the background crop write may still be running after the
        // user has moved to another page.
        String[] pages = {png("1.png", Color.RED, 900, 1200).getPath(), png("2.png", Color.GREEN, 60, 80).getPath(), png("3.png", Color.BLUE, 60, 80).getPath()};
        PhotoEditorActivity editor = launch(PhotoEditorActivity.class, new Intent(app, PhotoEditorActivity.class).putExtra("photoPathJson", new Gson().toJson(pages)));
        // the crop is written in the background while the user moves on
        click(editor, R.id.tvCrop);
        click(editor, R.id.tvFullCrop);
        click(editor, R.id.tvDoneCrop);
        click(editor, R.id.ivNextPage);
        await(() -> editor.photoPaths.get(0).contains("crop"));
        // The finished crop updates only the page it was made on; page 2's path stays untouched.
        assertEquals(pages[1], editor.photoPaths.get(1));
        // page 3 seen, then page 2 deleted
        click(editor, R.id.ivNextPage);
        click(editor, R.id.ivPreviousPage);
        click(editor, R.id.tvDelete);

        // the PDF folder is blocked by a file, then freed for a second export
        File docFiles = new File(app.getExternalFilesDir(""), "doc_files");
        // A plain file at the PDF folder's path blocks the folder from being created, which forces
        // the first export to fail.
        assertTrue(docFiles.createNewFile());
        click(editor, R.id.tvExport);
        await(() -> app.getString(R.string.toast_create_pdf_fail).equals(toast()));
        assertTrue(docFiles.delete());
        // After the blocking file is removed, a second export must succeed. This shows that a
        // failed attempt leaves the editor's pages usable.
        click(editor, R.id.tvExport);
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        String[] out = new Gson().fromJson(next(editor, DocCreateActivity.class).scannerDoc.realmGet$photoPath(), String[].class);
        assertEquals(2, out.length);
        // The output keeps cropped red page 1 followed by blue page 3, in that order, with green
        // page 2 gone.
        assertEquals(Color.RED, BitmapFactory.decodeFile(out[0]).getPixel(5, 5));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(out[1]).getPixel(5, 5));
    }

    @Test
    public void newDocumentScreenRenamesTagsAndReturnsToTheTool() throws Exception {
        String page = png("p.png", Color.WHITE, 6, 8).getPath();
        store(1, "报告", "PDF", 1, page);
        store(2, "合同", "PDF", 2, page);
        store(3, "周报", "WORD", 3);
        // The stored record travels as an extra and goes through the parcel round trip in launch.
        Intent intent = new Intent(app, DocCreateActivity.class).putExtra("scannerDoc", stored(1));
        DocCreateActivity create = launch(DocCreateActivity.class, intent);
        assertEquals("报告", create.docTitleView.getText().toString());

        click(create, R.id.ivEditorTitle);
        // A title made only of spaces is refused, so the title is trimmed before the empty check.
        type(create.getWindow().getDecorView(), R.id.etFileTitle, "  ");
        click(create, R.id.ivSure);
        assertEquals(app.getString(R.string.toast_input_title), toast());
        type(create.getWindow().getDecorView(), R.id.etFileTitle, "合同");
        // The counter shows the length of the typed title: two characters give "2".
        assertEquals("2", ((TextView) create.getWindow().getDecorView().findViewById(R.id.tvWordCount)).getText().toString());
        click(create, R.id.ivSure);
        assertEquals(app.getString(R.string.toast_exist_record), toast());
        // a WORD document's name is free for a PDF
        type(create.getWindow().getDecorView(), R.id.etFileTitle, "周报");
        click(create, R.id.ivSure);
        assertEquals("周报", stored(1).realmGet$fileName());
        assertEquals("周报", create.docTitleView.getText().toString());

        click(create, R.id.flAddTag);
        type(create.getWindow().getDecorView(), R.id.etTag, "发票");
        click(create, R.id.ivSure);
        // Tags are saved on the document as a JSON array string, and every new tag is also stored
        // as a DocTag for later suggestions.
        assertEquals("[\"发票\"]", stored(1).realmGet$tags());
        assertEquals(1, create.tagContentView.getAdapter().getItemCount());
        assertEquals("发票", Realm.getDefaultInstance().where(DocTag.class).findFirst().realmGet$tag());

        click(create, R.id.tvDone);
        // Done returns to the scanning tool as a fresh start and closes this screen.
        assertNotNull(next(create, ScanningActivity.class));
        assertTrue(create.isFinishing());
    }

    @Test
    public void documentListNewestFirstWithTagRenameAndDeleteMenu() {
        store(1, "旧的", "PDF", 1);
        store(2, "新的", "PDF", 2);
        store(3, "文字", "WORD", 3);
        ScanningActivity scanning = openScanning();
        click(scanning, R.id.tvSeeMore);
        DocumentActivity list = next(scanning, DocumentActivity.class);
        // Only the two PDFs are listed, newest update time first; the WORD document is left out.
        assertEquals(2, list.contentList.getAdapter().getItemCount());
        assertEquals("新的", list.pdfDocs.get(0).realmGet$fileName());

        menu(list.contentList, 1, 0);
        type(list.getWindow().getDecorView(), R.id.etTag, "合同");
        click(list, R.id.ivSure);
        // Tagging row 1, the older document, counts the tag and refreshes its update time, which
        // moves it to the top of the list.
        assertEquals(1, stored(1).realmGet$tagsCount());
        // tagging made it the newest
        assertEquals("旧的", list.pdfDocs.get(0).realmGet$fileName());

        // Row 0 is now 旧的 (id 1), so the rename applies to that record.
        menu(list.contentList, 0, 1);
        type(list.getWindow().getDecorView(), R.id.etFileTitle, "改名");
        click(list, R.id.ivSure);
        assertEquals("改名", stored(1).realmGet$fileName());

        // Each delete press removes one row without asking first; two presses empty the two-row
        // list.
        menu(list.contentList, 0, 2);
        menu(list.contentList, 0, 2);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(app.getString(R.string.empty_pdf), list.emptyView.getText().toString());
        // Deleting from the PDF list leaves the WORD document in Realm.
        assertNotNull(stored(3));
    }

    @Test
    public void recentListMenuTagsWithinLimitRenamesAndDeletes() {
        store(1, "扫描", "PDF", 1);
        store(2, "合同", "PDF", 2);
        ScanningActivity scanning = openScanning();
        // Row 1 is 扫描, the older of the two documents, before any tagging.
        menu(scanning.contentList, 1, 0);
        View root = scanning.getWindow().getDecorView();
        EditTagView editor = root.findViewById(R.id.editTagView);
        for (int i = 1; i <= 10; i++) {
            type(root, R.id.etTag, "标签" + i);
            editor.commitInput();
        }
        type(root, R.id.etTag, "多余");
        editor.commitInput();
        // Ten tags is the limit: the eleventh is refused with a toast, and the counter stays at
        // 10/10.
        assertEquals(app.getString(R.string.toast_most_tag), toast());
        assertEquals("10/10", ((TextView) root.findViewById(R.id.tvWordCount)).getText().toString());
        click(root.findViewById(R.id.ivSure));
        assertEquals(10, stored(1).realmGet$tagsCount());

        // typed tags became suggestions; picking one the document has is refused
        menu(scanning.contentList, 0, 0);
        RecyclerView suggestions = root.findViewById(R.id.rvRecommendContent);
        // The ten typed tags were saved as DocTag records, so they are offered as suggestions on
        // the next document.
        assertEquals(10, suggestions.getAdapter().getItemCount());
        editor = root.findViewById(R.id.editTagView);
        // Replaces the editor's tags with one that matches the first suggestion, so tapping that
        // suggestion is a duplicate and must be refused.
        editor.setTagList(Arrays.asList("标签1"));
        click(suggestions.getChildAt(0).findViewById(R.id.tvTag));
        assertEquals(app.getString(R.string.toast_exist_tag), toast());
        assertEquals(1, editor.getTagList().size());
        click(root.findViewById(R.id.ivDismiss));

        // tagging made 扫描 the newest, so 合同 is the second row now
        menu(scanning.contentList, 1, 1);
        type(root, R.id.etFileTitle, "扫描");
        click(root.findViewById(R.id.ivSure));
        assertEquals(app.getString(R.string.toast_exist_record), toast());
        type(root, R.id.etFileTitle, "发票");
        click(root.findViewById(R.id.ivSure));
        assertEquals("发票", stored(2).realmGet$fileName());

        menu(scanning.contentList, 0, 2);
        menu(scanning.contentList, 0, 2);
        assertNull(stored(1));
        // Once the last PDF is deleted, the empty-state flipper shows again.
        assertEquals(View.VISIBLE, scanning.flipper.getVisibility());
    }

    @Test
    public void searchFindsByNameAndTagAndOpensTheDocument() throws Exception {
        String page = png("p.png", Color.WHITE, 6, 8).getPath();
        store(1, "发票2023", "PDF", 1, page);
        ScannerDoc tagged = store(2, "合同", "PDF", 2, page);
        // Tags are set straight on the record; search must match tag text as well as file names.
        tagged.realmSet$tags("[\"税务\"]");
        ScanningActivity scanning = openScanning();
        click(scanning, R.id.flSearch);
        SearchActivity search = next(scanning, SearchActivity.class);
        type(search.getWindow().getDecorView(), R.id.etSearch, "发票");
        // Results are read right after the text changes, so the search runs synchronously on each
        // edit.
        assertEquals(1, search.results.size());
        type(search.getWindow().getDecorView(), R.id.etSearch, "税务");
        assertEquals("合同", search.results.get(0).realmGet$fileName());
        idle();
        click(((RecyclerView) search.findViewById(R.id.rvContent)).getChildAt(0));
        assertEquals("合同", next(search, PdfDetailActivity.class).titleText.getText().toString());
        type(search.getWindow().getDecorView(), R.id.etSearch, "没有");
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());
        // a document that is not a PDF opens as text
        store(3, "笔记", "WORD", 3).realmSet$fileContent("第一行");
        type(search.getWindow().getDecorView(), R.id.etSearch, "笔记");
        idle();
        click(((RecyclerView) search.findViewById(R.id.rvContent)).getChildAt(0));
        DocDetailActivity detail = next(search, DocDetailActivity.class);
        assertEquals("第一行", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void pdfDetailShowsRenamesSavesPagesAndPreviewDeletes() throws Exception {
        ScannerDoc doc = store(1, "扫描", "PDF", 1, png("p1.png", Color.RED, 30, 40).getPath(), png("p2.png", Color.BLUE, 30, 40).getPath());
        doc.realmSet$tagsCount(3);
        ScanningActivity scanning = openScanning();
        idle();
        click(scanning.contentList.getChildAt(0));
        PdfDetailActivity detail = next(scanning, PdfDetailActivity.class);
        assertEquals("扫描", detail.titleText.getText().toString());
        // The page count label is the localized pattern filled with "2" for the two stored pages.
        assertEquals(String.format(app.getString(R.string.page_count), "2"), detail.pageCountText.getText().toString());
        assertEquals("3", detail.tagCountText.getText().toString());
        // The stored update time is 1 ms, formatted with date and time to the second.
        assertEquals(TimeUtils.millis2String(1, "yyyy.MM.dd HH:mm:ss"), detail.fileTimeText.getText().toString());

        click(detail, R.id.ivEditorTitle);
        type(detail.getWindow().getDecorView(), R.id.etFileTitle, "新名");
        click(detail, R.id.ivSure);
        assertEquals("新名", stored(1).realmGet$fileName());

        click(detail, R.id.tvSavePhoto);
        // Saving the PDF's pages to the album inserts one row per page into the fake media store,
        // giving two rows for two pages.
        await(() -> media.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount() == 2);
        await(() -> app.getString(R.string.toast_save_to_album).equals(toast()));

        click(detail.contentList.getChildAt(1));
        PdfPreviewActivity preview = next(detail, PdfPreviewActivity.class);
        // Opening the preview from the second thumbnail starts it on page 2 of 2.
        assertEquals("2/2", preview.titleText.getText().toString());
        click(preview.contentList.getChildAt(0));
        assertEquals("1/2", preview.titleText.getText().toString());
        click(preview, R.id.tvSavePhoto);
        // Saving from the preview stores only the current page, which adds one row and makes
        // three.
        await(() -> media.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount() == 3);

        click(preview, R.id.ivDelete);
        // Deleting from the preview asks for confirmation, removes the record and returns to the
        // scanning tool.
        click(preview, R.id.tvSure);
        assertNull(stored(1));
        assertNotNull(next(preview, ScanningActivity.class));
    }

    @Test
    public void newDocumentNamesAreNumberedPerBaseNameAmongPdfs() throws Exception {
        String[] pages = {png("1.png", Color.RED, 6, 8).getPath()};
        Intent intent = new Intent(app, PhotoEditorActivity.class).putExtra("photoPathJson", new Gson().toJson(pages));
        PhotoEditorActivity editor = launch(PhotoEditorActivity.class, intent);
        // With no matching PDFs, the name is simply the base name, a dash and the suffix.
        assertEquals("扫描-1.1", editor.buildDocumentName("扫描", "1.1", false).fileName);
        store(1, "扫描-1.1", "PDF", 1).realmSet$originalFileName("扫描");
        // One PDF with the original name 扫描 already exists, so the next name gets index 1:
        // 扫描1-1.2.
        assertEquals("扫描1-1.2", editor.buildDocumentName("扫描", "1.2", false).fileName);
        ScannerDoc second = store(2, "扫描1-1.2", "PDF", 2);
        second.realmSet$originalFileName("扫描");
        second.realmSet$repeatIndex(1);
        ScannerDoc word = store(3, "扫描5", "WORD", 3);
        word.realmSet$originalFileName("扫描");
        word.realmSet$repeatIndex(5);
        // The PDFs use indices 0 and 1, so the next index is 2. The WORD document's index 5 is
        // ignored because only PDFs count. With true as the third argument, the index is shown in
        // parentheses.
        assertEquals("扫描(2)-1.3", editor.buildDocumentName("扫描", "1.3", true).fileName);
        assertEquals(2, editor.buildDocumentName("扫描", "1.3", true).repeatIndex);
    }
}
