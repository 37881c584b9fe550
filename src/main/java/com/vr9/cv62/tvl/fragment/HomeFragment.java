/*
 * Builds the home screen. After binding, it pads for the status bar and fills a seven-day strip
 * whose middle cell is today, with the year and month above it. Five tab images each open a
 * feature activity: scanning, photo signature, photo translation, photo month calendar and photo
 * to characters. Each gets a key string and a lambda that the activity calls when it needs
 * permissions. The lambda asks through PermissionUtil and then either resumes the activity through
 * its callback or shows a toast telling the user to enable the permission in system settings.
 */
package com.vr9.cv62.tvl.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.raldator.monthtimemark.ui.MonthTimeMarkActivity;
import com.raldator.mosaic_character.ui.MosaicCharacterActivity;
import com.raldator.photo_language.ui.PhotoLanguageActivity;
import com.raldator.photo_signature.ui.PhotoSignatureActivity;
import com.raldator.scanning.ScanningActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

import shared.app.main.core.util.PermissionUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("NonConstantResourceId")
public class HomeFragment extends BaseFragment {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_month)
    public TextView tv_month;
    @BindView(R.id.tv_day1)
    public TextView tv_day1;
    @BindView(R.id.tv_day2)
    public TextView tv_day2;
    @BindView(R.id.tv_day3)
    public TextView tv_day3;
    @BindView(R.id.tv_day4)
    public TextView tv_day4;
    @BindView(R.id.tv_day5)
    public TextView tv_day5;
    @BindView(R.id.tv_day6)
    public TextView tv_day6;
    @BindView(R.id.tv_day7)
    public TextView tv_day7;
    /**
     * Shared by initFirstDateAndEndDate, which moves it back to the current moment before applying
     * each day offset.
     */
    public Calendar calendar;
    /**
     * Day-of-month numbers as strings without zero padding; dayBefore4 through dayAfter2 fill
     * tv_day1 through tv_day7, with today in tv_day5.
     */
    public String year, dayBefore4, dayBefore3, dayBefore2, dayBefore1, today, dayAfter1, dayAfter2;
    /**
     * One-based month, taken from the zero-based Calendar.MONTH plus one.
     */
    public int month;

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // 状态栏高度
        setStatusHeight(iv_screen);
        // Writes into the bound TextViews, so it has to run after the views are bound.
        initFirstDateAndEndDate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Each offset resets the calendar to now and then adds whole days, so month and year rollovers
     * come from Calendar.add. If today is the 2nd and the previous month has 28 days, tv_day1 to
     * tv_day7 read 26, 27, 28, 1, 2, 3, 4. The month label above still shows only the current
     * month.
     */
    public final void initFirstDateAndEndDate() {
        //初始化当前日历对象
        calendar = Calendar.getInstance();
        // The zone stays set through the later setTime calls, so every day number is read in GMT+8
        // whatever the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        //获取当前年份
        year = String.valueOf(calendar.get(Calendar.YEAR));
        //获取当前的月份
        month = calendar.get(Calendar.MONTH) + 1;
        // Plain concatenation gives a label ending in ".3" for March, with no zero padding.
        tv_month.setText(year + "." + month);
        //获取当前天数
        today = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        tv_day5.setText(today);
        // Resetting before each add keeps every offset relative to now; without it, the -3 would
        // be applied to the date already shifted by -4.
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -4);
        dayBefore4 = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        tv_day1.setText(dayBefore4);
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -3);
        dayBefore3 = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        tv_day2.setText(dayBefore3);
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -2);
        dayBefore2 = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        tv_day3.setText(dayBefore2);
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -1);
        dayBefore1 = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        tv_day4.setText(dayBefore1);
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);
        dayAfter1 = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        tv_day6.setText(dayAfter1);
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 2);
        dayAfter2 = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        tv_day7.setText(dayAfter2);
    }


    @OnClick({R.id.iv_tab_one, R.id.iv_tab_two, R.id.iv_tab_three, R.id.iv_tab_four, R.id.iv_tab_five})
    public void onViewClicked(View view) {
        // Clicks flagged by isFastClick() do nothing, so no activity or permission request starts.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // The activity hands its permission request to this lambda. On grant,
            // callback.onSuccess() lets the activity continue; on refusal, a toast asks the user
            // to enable the permission under Settings, Apps, Permission management.
            case R.id.iv_tab_one:
                //扫描工具
                ScanningActivity.startActivity(requireActivity(), "YOUR_APP_KEY",
                        (activity, title, content, permissions, callback) -> PermissionUtil.requestPermission(activity, title, 1033, content, permissions, granted -> {
                    if (granted) {
                        callback.onSuccess();
                    } else {
                        // The toast names storage if the request text mentions storage, else
                        // camera if it mentions camera, else no permission name at all; text
                        // mentioning both yields storage.
                        String permissionName = !content.contains("相机") ? "" : "相机";
                        ToastUtils.showShort("请到设置-应用-权限管理中开启"
                                + (content.contains("存储") ? "存储" : permissionName) + "权限");
                    }
                }));
                break;
            case R.id.iv_tab_two:
                //拍照签字
                PhotoSignatureActivity.startActivity(requireContext(), "YOUR_APP_KEY",
                        (activity, title, content, permissions, callback) -> PermissionUtil.requestPermission(activity, title, 1185, content, permissions, granted -> {
                    // For this tab and the next, a refusal names camera when the request text
                    // mentions it and storage otherwise.
                    if (granted) {
                        callback.onSuccess();
                    } else if (content.contains("相机")) {
                        ToastUtils.showShort("请到设置-应用-权限管理中开启相机权限");
                    } else {
                        ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    }
                }));
                break;
            case R.id.iv_tab_three:
                //拍照翻译
                PhotoLanguageActivity.startActivity(requireContext(), "YOUR_APP_KEY",
                        (activity, title, content, permissions, callback) -> PermissionUtil.requestPermission(activity, title, 1185, content, permissions, granted -> {
                    if (granted) {
                        callback.onSuccess();
                    } else if (content.contains("相机")) {
                        ToastUtils.showShort("请到设置-应用-权限管理中开启相机权限");
                    } else {
                        ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    }
                }));
                break;
            case R.id.iv_tab_four:
                //拍照月历
                MonthTimeMarkActivity.startActivity(requireActivity(), "YOUR_APP_KEY",
                        (activity, title, content, permissions, callback) -> PermissionUtil.requestPermission(activity, title, 1085, content, permissions, granted -> {
                    // A refusal here always names storage, whatever permissions were requested.
                    if (granted) {
                        callback.onSuccess();
                    } else {
                        ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    }
                }));
                break;
            case R.id.iv_tab_five:
                //拍照变字符
                MosaicCharacterActivity.startActivity(requireContext(), "YOUR_APP_KEY",
                        (activity, title, content, permissions, callback) -> PermissionUtil.requestPermission(activity, title, 1085, content, permissions, granted -> {
                    // Same storage-only message as the previous tab, but shown with the long toast
                    // duration.
                    if (granted) {
                        callback.onSuccess();
                    } else {
                        ToastUtils.showLong("请到设置-应用-权限管理中开启存储权限");
                    }
                }));
                break;
            // Ids other than the five tabs fall through and do nothing.
            default:
                break;
        }
    }

}
