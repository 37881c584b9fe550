/*
 * Places single fragments from the main screen in a bare AppCompatActivity, without MainActivity,
 * and taps their panels. The daily card starts EveryDayImageContentActivity, which, built from the
 * recorded intent, shows the NBA title, text and image resources. The settings panel and
 * FragmentC9's first panel each show a toast. Each test builds its own host through host.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.vr9.cv62.tvl.copy.tab3fragment.FragmentC9;
import com.vr9.cv62.tvl.fragment.SettingFragment;
import com.vr9.cv62.tvl.fragment.TabThreeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.scanning.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private static AppCompatActivity host(Fragment fragment) {
        // Resets the static lastClick first, since it survives from earlier tests.
        ReflectionHelpers.setStaticField(ImageUtils.class, "lastClick", Long.MIN_VALUE / 2);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up straight
        // after host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void dailyCardOpensItsContent() {
        AppCompatActivity activity = host(new TabThreeFragment());
        activity.findViewById(R.id.cl_function_two).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EveryDayImageContentActivity.class.getName(), intent.getComponent().getClassName());
        // The start is only recorded, so the content activity is built from that intent to check
        // what it shows.
        EveryDayImageContentActivity content = Robolectric.buildActivity(EveryDayImageContentActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.nba_title), ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.nba_content), ((TextView) content.findViewById(R.id.tv_content)).getText().toString());
        // getCreatedFromResId gives the resource the drawable was loaded from, which is compared
        // with the mipmap id.
        assertEquals(R.mipmap.ic_nba_title, shadowOf(((android.widget.ImageView) content.findViewById(R.id.iv_content)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsPanelTapShowsTheAppName() {
        AppCompatActivity activity = host(new SettingFragment());
        activity.findViewById(R.id.settingView).performClick();
        // Idling runs any posted work before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文档扫描大师 办公助手", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelTapToastsItsName() {
        AppCompatActivity activity = host(new FragmentC9());
        activity.findViewById(R.id.cl_function_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击功能1", ShadowToast.getTextOfLatestToast());
    }
}
