/*
 * Entry screen for the month time watermark feature, plus a static launcher that first asks for
 * storage read and write permissions through the given PermissionRequester. The picker screen is
 * opened only from the grant callback, carrying the security string as the "security" extra. The
 * activity itself just keeps the screen on and sets a light status bar.
 */
package com.raldator.monthtimemark.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import lib.common.app.tools.ActivityLauncher;
import lib.mark.month.support.PermissionRequester;

public class MonthTimeMarkActivity extends BFYBaseActivity {

    /**
     * The lambda runs only after the requester reports a grant, so MonthPhotoActivity is never
     * started from here without that path completing.
     */
    public static void startActivity(final Activity activity, final String security, PermissionRequester permissionRequester){
        permissionRequester.request(activity, "month_time_watermark", "存储权限:打开系统相册选取图片进行加水印处理并保存处理后的图片",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, () -> {
                    Intent intent = new Intent(activity, MonthPhotoActivity.class);
                    intent.putExtra("security",security);
                    ActivityLauncher.startActivity(intent);
                });
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_month_time;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防熄屏
        setBarForWhite();
    }


    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }
}
