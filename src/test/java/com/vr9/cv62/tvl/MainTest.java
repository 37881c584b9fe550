/*
 * Drives MainActivity under Robolectric and checks four things. The four bottom tabs swap
 * fragments and keep the first home fragment alive. The date strip shows today's month and a run
 * of seven days, counted in GMT+8. With camera and storage granted, each entry starts its tool.
 * When permissions are denied, nothing starts and a toast names the permission to enable. Before
 * each test, the static lastClick in ImageUtils is reset and a fresh activity is built. The
 * helpers tap, deny and startedClass step the main looper, and each read of a started intent takes
 * it off the shadow's queue.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.getname.ui.GetNameActivity;
import com.raldator.idiom_story.IdiomStoryActivity;
import com.raldator.monthtimemark.ui.MonthPhotoActivity;
import com.raldator.mosaic_character.ui.MosaicCharacterActivity;
import com.raldator.photo_language.ui.PhotoLanguageActivity;
import com.raldator.photo_signature.ui.PhotoSignatureActivity;
import com.raldator.scanning.ScanningActivity;
import com.vr9.cv62.tvl.fragment.HomeFragment;
import com.vr9.cv62.tvl.fragment.SettingFragment;
import com.vr9.cv62.tvl.fragment.TabThreeFragment;
import com.vr9.cv62.tvl.fragment.TabTwoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import app.scanning.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Camera plus both storage permissions; granting all three makes every entry start its tool
     * with no notice in between.
     */
    private static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;

    @Before
    public void start() {
        // lastClick is static and so outlives each test. Long.MIN_VALUE / 2 puts it far in the
        // past while leaving room, so a difference like now - lastClick cannot overflow, as now -
        // Long.MIN_VALUE would.
        ReflectionHelpers.setStaticField(ImageUtils.class, "lastClick", Long.MIN_VALUE / 2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a view after the fast-click window and the click debouncer have passed. */
    private static void tap(Activity activity, int id) {
        // The paused main looper moves the system clock only when told to. Without this step,
        // every tap in a test would happen at the same instant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedClass(Activity activity) {
        // getNextStartedActivity pops the oldest intent not yet read, so each call consumes one
        // start. null means nothing was started since the last read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Answers the permission notice with 去授权 and the system prompt with a denial. */
    private static void deny(Activity activity) {
        // Idling first runs any posted work that shows the notice, so the latest dialog is the
        // notice itself.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request's own code and permission list are passed back, so the app's result handler
        // matches the request it made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Reading the prompt's intent here keeps the later startedClass check from mistaking it
        // for a tool.
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission is answered as denied; a camera-only request gets a
        // one-element array.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Robolectric does not answer requestPermissions by itself, so the result is delivered by
        // hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourTabsSwitchFragmentsHomeFirst() {
        // This instance is kept so that assertSame at the end can show tabs hide and reshow
        // fragments rather than replace them.
        Fragment home = main.getCurrentFragment();
        assertTrue(home instanceof HomeFragment);
        tap(main, R.id.tv_tab_two);
        assertTrue(main.getCurrentFragment() instanceof TabTwoFragment);
        assertTrue(main.getCurrentFragment().isVisible());
        // isHidden shows home was hidden on the switch, not removed.
        assertTrue(home.isHidden());
        tap(main, R.id.tv_tab_three);
        assertTrue(main.getCurrentFragment() instanceof TabThreeFragment);
        tap(main, R.id.tv_tab_setting);
        assertTrue(main.getCurrentFragment() instanceof SettingFragment);
        tap(main, R.id.tv_tab_home);
        assertSame(home, main.getCurrentFragment());
        assertTrue(home.isVisible());
    }

    @Test
    public void dateStripCentresToday() {
        // Expected values are computed in GMT+8; near midnight that can be a different day from
        // the machine's own zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar months start at 0, hence the +1; the month is shown without padding, so MONTH 2
        // shows as the year followed by ".3".
        assertEquals(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1), text(R.id.tv_month));
        int[] days = {R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4, R.id.tv_day5, R.id.tv_day6, R.id.tv_day7};
        for (int i = 0; i < days.length; i++) {
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
            // i - 4 puts today under tv_day5: i = 0 is four days back and i = 6 is two ahead.
            // DAY_OF_MONTH wraps at month ends, so 31 can be followed by 1.
            day.add(Calendar.DATE, i - 4);
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), text(days[i]));
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void grantedEntriesOpenTheirTools() {
        // The grant is made on the application before any tap, so no entry stops to ask.
        shadowOf(main.getApplication()).grantPermissions(ALL);
        int[] home = {R.id.iv_tab_one, R.id.iv_tab_two, R.id.iv_tab_three, R.id.iv_tab_four, R.id.iv_tab_five};
        // home[i] pairs with tools[i] by position, so both arrays must keep the same order.
        Class<?>[] tools = {ScanningActivity.class, PhotoSignatureActivity.class, PhotoLanguageActivity.class, MonthPhotoActivity.class, MosaicCharacterActivity.class};
        for (int i = 0; i < home.length; i++) {
            tap(main, home[i]);
            assertEquals(tools[i].getName(), startedClass(main));
        }
        // The function entries belong to the second tab, which must be shown before they can be
        // tapped.
        tap(main, R.id.tv_tab_two);
        tap(main, R.id.iv_function_top);
        assertEquals(IdiomStoryActivity.class.getName(), startedClass(main));
        tap(main, R.id.iv_function_one);
        assertEquals(GetNameActivity.class.getName(), startedClass(main));
    }

    @Test
    public void deniedEntriesOpenNothingAndToastWhatToEnable() {
        // Entries two, four and five ask before opening; entries one and three are checked below,
        // inside the tools they open.
        int[] ids = {R.id.iv_tab_two, R.id.iv_tab_four, R.id.iv_tab_five};
        // Matches ids by position: camera for entry two, storage for entries four and five.
        String[] names = {"相机", "存储", "存储"};
        for (int i = 0; i < ids.length; i++) {
            tap(main, ids[i]);
            deny(main);
            // deny already consumed the prompt's intent, so null here means no tool was started.
            assertEquals(null, startedClass(main));
            assertEquals("请到设置-应用-权限管理中开启" + names[i] + "权限", ShadowToast.getTextOfLatestToast());
        }
        // The scanning and ID-photo tools open first and ask when a photo is to be taken or picked.
        tap(main, R.id.iv_tab_one);
        // Robolectric records a start but does not launch it, so the scanning activity is built
        // from the intent main sent.
        Activity scanning = Robolectric.buildActivity(ScanningActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        int[] buttons = {com.raldator.scanning.R.id.iv_open_album_scanning, com.raldator.scanning.R.id.iv_open_camera_scanning};
        // Album asks for storage and camera asks for camera, in the order of buttons.
        String[] scanningNames = {"存储", "相机"};
        for (int i = 0; i < buttons.length; i++) {
            tap(scanning, buttons[i]);
            deny(scanning);
            assertEquals(null, startedClass(scanning));
            assertEquals("请到设置-应用-权限管理中开启" + scanningNames[i] + "权限", ShadowToast.getTextOfLatestToast());
        }
        tap(main, R.id.iv_tab_three);
        Activity types = Robolectric.buildActivity(PhotoLanguageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = types.findViewById(com.raldator.photo_language.ui.R.id.rv_photo_language);
        // The list row has no fixed id, so tap cannot be used; this clock step does its work
        // before the first row is clicked by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        deny(types);
        assertEquals(null, startedClass(types));
        assertEquals("请到设置-应用-权限管理中开启相机权限", ShadowToast.getTextOfLatestToast());
        // Reaching iv_function_one needs the second tab shown; that entry asks for storage.
        tap(main, R.id.tv_tab_two);
        tap(main, R.id.iv_function_one);
        deny(main);
        assertEquals(null, startedClass(main));
        assertEquals("请到设置-应用-权限管理中开启存储权限", ShadowToast.getTextOfLatestToast());
    }
}
