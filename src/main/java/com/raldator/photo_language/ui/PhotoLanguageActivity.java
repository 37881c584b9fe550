package com.raldator.photo_language.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.photo_language.bean.ItemsBean;
import com.raldator.scanning.bean.PermissionApply;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import java.util.List;

import photo.language.helper.util.ActivityUtils;
import photo.language.helper.util.ItemsTypeToken;
import photo.language.helper.util.JsonUtils;

/**
 * Entry of the ID photo tool: the photo types of assets/photo_language.json. A type, once camera
 * and storage are granted, opens the camera screen with the type's extras.
 */
public class PhotoLanguageActivity extends BFYBaseActivity {
    public static PermissionApply permissionApply;
    public List<ItemsBean> items;

    /** The key is checked as the "security" extra; permissionApply asks for the camera screen's permissions. */
    public static void startActivity(Context context, String securityPackageName, PermissionApply permissionApply) {
        PhotoLanguageActivity.permissionApply = permissionApply;
        Intent intent = new Intent(context, PhotoLanguageActivity.class);
        intent.putExtra("security", securityPackageName);
        context.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_language;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        ActivityUtils.adaptScreenView(this, findViewById(R.id.iv_screen));
        setBarForWhite();
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.tvSecurity).setVisibility(SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security")) ? View.GONE : View.VISIBLE);

        items = JsonUtils.gson.fromJson(ActivityUtils.readAssets(this, "photo_language.json"), new ItemsTypeToken(this).getType());
        RecyclerView list = findViewById(R.id.rv_photo_language);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_language_type, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ItemsBean item = items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_item_title)).setText(item.getItemTitle());
                ((TextView) holder.itemView.findViewById(R.id.tv_item_size)).setText(getString(R.string.photo_language_size,
                        item.getPixelWidth(), item.getPixelHeight(), item.getPrintWidth(), item.getPrintHeight()));
                holder.itemView.setOnClickListener(v -> openCamera(item));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    private void openCamera(ItemsBean item) {
        if (ActivityUtils.isFastClick()) return;
        permissionApply.onApply(this, "photo_language", "相机和存储权限，用于拍摄或选取照片并保存证件照。",
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                () -> {
                    Intent intent = new Intent(this, PhotoLanguageCameraActivity.class);
                    intent.putExtra("title", item.getItemTitle());
                    intent.putExtra("background", item.getBackground());
                    intent.putExtra("pixelWidth", item.getPixelWidth());
                    intent.putExtra("pixelHeight", item.getPixelHeight());
                    intent.putExtra("printWidth", item.getPrintWidth());
                    intent.putExtra("printHeight", item.getPrintHeight());
                    intent.putExtra("printStandard", item.getPrintStandard());
                    startActivity(intent);
                });
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onPrepareCreate() {
    }
}
