/*
 * Robolectric tests for four tool screens, each launched from one bare AppCompatActivity host
 * through the tool's static startActivity with a key and, where the tool takes one, a permission
 * requester lambda. The requester lambdas decide the permission outcome: calling onSuccess lets
 * the tool open, and doing nothing keeps it closed. opened checks the launched intent and builds
 * the screen; shown reads back a displayed bitmap; assertSavedPng presses save and compares the
 * saved PNG bytes with that bitmap. Native graphics mode gives real pixel reads and real PNG
 * encoding, which the pixel checks depend on.
 */
package com.raldator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.raldator.getname.ui.GetNameActivity;
import com.raldator.idiom_story.IdiomStoryActivity;
import com.raldator.mosaic_character.ui.MosaicCharacterActivity;
import com.raldator.photo_signature.ui.PhotoSignatureActivity;
import com.vr9.cv62.tvl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
    /**
     * The host is built through setup, so it is resumed and can start activities, which
     * shadowOf(host) records. JUnit makes a new instance for each test, so each test sees only its
     * own starts.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** Builds the screen the tool's start method launched from the host. */
    private <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The key passed to startActivity must arrive unchanged in the security extra.
        assertEquals("YOUR_APP_KEY", intent.getStringExtra("security"));
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvSecurity).getVisibility());
        return screen;
    }

    private static Bitmap shown(Activity screen, int id) {
        // This fails with ClassCastException unless the view shows a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Saves and checks that the album got the shown picture as a PNG. */
    private static void assertSavedPng(Activity screen, int shownId, String toast) {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The saved bytes are caught only if the save's insert returns the URI ending in /1, which
        // is the URI this stream is registered for.
        shadowOf(screen.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        screen.findViewById(R.id.btn_save).performClick();
        ShadowContentResolver.InsertStatement insert = shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        Bitmap png = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // sameAs compares size, config and every pixel. PNG is lossless, so a match proves the
        // displayed bitmap was saved unchanged.
        assertTrue(png.sameAs(shown(screen, shownId)));
    }

    @Test
    public void photoSignatureKeepsDarkStrokesOnTransparentPaper() {
        String[] content = new String[1];
        // The requester runs synchronously inside startActivity, so content[0] is already set by
        // the next assertion.
        PhotoSignatureActivity.startActivity(host, "YOUR_APP_KEY", (activity, title, text, permissions, callback) -> {
            content[0] = text;
            callback.onSuccess();
        });
        // The permission notice must mention both the camera and storage.
        assertTrue(content[0].contains("相机") && content[0].contains("存储"));
        PhotoSignatureActivity screen = opened(PhotoSignatureActivity.class);
        screen.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Grey paper with a dark blue stroke in the left quarter.
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 200, 190));
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 5; x++) {
                photo.setPixel(x, y, Color.rgb(20, 20, 90));
            }
        }
        // The picture comes back the way ACTION_IMAGE_CAPTURE returns a thumbnail: as a Bitmap in
        // the data extra.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Bitmap signature = shown(screen, R.id.iv_signature);
        // The stroke keeps its exact colour at (2, 5), inside the first five columns, while the
        // paper at (15, 5) becomes fully transparent.
        assertEquals(Color.rgb(20, 20, 90), signature.getPixel(2, 5));
        assertEquals(0, Color.alpha(signature.getPixel(15, 5)));
        // Saving as PNG keeps that transparency, and assertSavedPng's pixel comparison checks it.
        assertSavedPng(screen, R.id.iv_signature, "签名已保存到相册");
    }

    @Test
    public void mosaicCharacterPicksCharacterByCellBrightness() throws Exception {
        MosaicCharacterActivity.startActivity(host, "YOUR_APP_KEY", (activity, title, text, permissions, callback) -> callback.onSuccess());
        MosaicCharacterActivity screen = opened(MosaicCharacterActivity.class);
        // Saving before a photo is chosen must only show a toast, because assertSavedPng later
        // reads insert 0 and needs it to be the result's.
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        // Three bands, black / mid grey / white, 40 pixels each: 2-pixel cells, 60 columns.
        Bitmap photo = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 120; x++) {
                photo.setPixel(x, y, x < 40 ? Color.BLACK : x < 80 ? Color.rgb(128, 128, 128) : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Each open of the URI gets a fresh stream of the same PNG bytes, so the screen can read
        // it more than once.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap drawn = shown(screen, R.id.iv_result);
        // The result has 60 columns by 30 rows of cells, each drawn as a 16-pixel square, which
        // gives 960 x 480.
        assertEquals(60 * 16, drawn.getWidth());
        assertEquals(30 * 16, drawn.getHeight());
        // Much ink in a black band's cell (@), some in a grey one's (+), none in a white one's (space).
        int[] ink = new int[3];
        // i / 256 picks the band, and i % 256 walks one 16 x 16 glyph row by row: x = i % 16 + 320
        // * band, y = i % 256 / 16. 320 pixels is 20 cells, so the loop samples the cells in
        // columns 0, 20 and 40, which come from source pixels 0, 40 and 80. For example, i = 300
        // reads (332, 2). A red value below 128 counts as ink.
        for (int i = 0; i < 3 * 256; i++) ink[i / 256] += Color.red(drawn.getPixel(i % 16 + 320 * (i / 256), i % 256 / 16)) < 128 ? 1 : 0;
        assertTrue(ink[0] > ink[1] && ink[1] > 0 && ink[2] == 0);
        assertSavedPng(screen, R.id.iv_result, "字符画已保存到相册");
    }

    @Test
    public void idiomStoryTapShowsTheStory() {
        IdiomStoryActivity.startActivity(host, "YOUR_APP_KEY");
        IdiomStoryActivity screen = opened(IdiomStoryActivity.class);
        ListView list = screen.findViewById(R.id.lv_idiom);
        // The list holds five idioms, and the one at position 1 is checked by its text.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("亡羊补牢", list.getAdapter().getItem(1));
        // A null view works only as long as the screen's click listener uses just the position.
        list.performItemClick(null, 1, 1);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("亡羊补牢", dialog.getTitle().toString());
        assertTrue(dialog.getMessage().toString().contains("羊圈"));
    }

    @Test
    public void getNameMakesNamesFromSurnameAndGenderAndRefusesEmptySurname() throws Exception {
        GetNameActivity.startActivity(host, "YOUR_APP_KEY", (activity, title, text, permissions, callback) -> callback.onSuccess());
        GetNameActivity screen = opened(GetNameActivity.class);
        // The test reads the girl character pool straight from the screen's asset, so it follows
        // whatever get_name.json holds.
        String girl = new JSONObject(new Scanner(screen.getAssets().open("get_name.json"), "UTF-8").useDelimiter("\\A").next()).getString("girl");
        ((EditText) screen.findViewById(R.id.et_surname)).setText("欧阳");
        ((RadioButton) screen.findViewById(R.id.rb_girl)).setChecked(true);
        screen.findViewById(R.id.btn_get_name).performClick();
        ListView list = screen.findViewById(R.id.lv_names);
        // There are twenty names, each the two-character surname followed by two different
        // characters from the pool.
        assertEquals(20, list.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            String name = (String) list.getAdapter().getItem(i);
            assertTrue(name, name.length() == 4 && name.startsWith("欧阳") && girl.indexOf(name.charAt(2)) >= 0
                    && girl.indexOf(name.charAt(3)) >= 0 && name.charAt(2) != name.charAt(3));
        }
        ((EditText) screen.findViewById(R.id.et_surname)).setText(" ");
        // A surname that is only a space counts as empty: the tool shows a toast and clears the
        // previous 20 names.
        screen.findViewById(R.id.btn_get_name).performClick();
        assertEquals("请先输入姓氏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void deniedPermissionOpensNoTool() {
        // The requester never calls onSuccess, so startActivity must start nothing.
        MosaicCharacterActivity.startActivity(host, "YOUR_APP_KEY", (activity, title, text, permissions, callback) -> { });
        // getNextStartedActivity returns null when no start was recorded.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
