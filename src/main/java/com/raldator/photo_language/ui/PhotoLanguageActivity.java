/*
 * Lists the ID photo types read from the photo_language.json asset. Tapping one asks for camera
 * and storage permission, then opens PhotoLanguageCameraActivity with the type's title, colours,
 * pixel size, print size and dpi as extras. The permission helper given to startActivity is kept
 * in a static field because openCamera needs it later from the running screen, so startActivity
 * must be the way in.
 */
package com.raldator.photo_language.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.photo_language.bean.ItemsBean;
import com.google.gson.reflect.TypeToken;
import com.raldator.scanning.bean.PermissionApply;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import java.util.List;

import photo.language.helper.util.ActivityUtils;
import photo.language.helper.util.JsonUtils;
import photo.language.helper.util.PhotoTypeAdapter;

/** The ID photo types; a type, once camera and storage are granted, opens the camera screen. */
public class PhotoLanguageActivity extends BFYBaseActivity {
    /**
     * Shared by all instances, it is null until startActivity sets it and is replaced on each
     * call.
     */
    public static PermissionApply permissionApply;

    public static void startActivity(Context context, String securityPackageName, PermissionApply permissionApply) {
        PhotoLanguageActivity.permissionApply = permissionApply;
        context.startActivity(new Intent(context, PhotoLanguageActivity.class).putExtra("security", securityPackageName));
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_language;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        ActivityUtils.adaptScreenView(this, findViewById(R.id.iv_screen));
        setBarForBlack();
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        // The security notice is hidden only when the check passes.
        findViewById(R.id.tvSecurity).setVisibility(SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security")) ? View.GONE : View.VISIBLE);

        // The TypeToken keeps the list's element type so that Gson builds ItemsBean objects rather
        // than plain maps.
        List<ItemsBean> items = JsonUtils.gson.fromJson(ActivityUtils.readAssets(this, "photo_language.json"), new TypeToken<List<ItemsBean>>() {
        }.getType());
        RecyclerView list = findViewById(R.id.rv_photo_language);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PhotoTypeAdapter(this, items, -1, (position, item) -> openCamera(item)));
    }

    private void openCamera(ItemsBean item) {
        // The fast-click check drops rapid repeat taps before the permission flow starts.
        if (ActivityUtils.isFastClick()) return;
        permissionApply.onApply(this, "photo_language", "相机和存储权限，用于拍摄、选取照片和保存证件照",
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                () -> startActivity(new Intent(this, PhotoLanguageCameraActivity.class).putExtra("title", item.getItemTitle())
                        .putExtra("background", item.getBackground()).putExtra("pixelWidth", item.getPixelWidth())
                        .putExtra("pixelHeight", item.getPixelHeight()).putExtra("printWidth", item.getPrintWidth())
                        .putExtra("printHeight", item.getPrintHeight()).putExtra("printStandard", item.getPrintStandard())));
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onPrepareCreate() {
    }
}
