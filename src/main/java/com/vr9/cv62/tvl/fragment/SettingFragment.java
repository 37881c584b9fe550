/*
 * Hosts a settings view. Once the layout is bound, it passes that view a key string, the round
 * launcher icon, a colour resource, a two-line app caption and the shared SettingsCallback
 * instance.
 */
package com.vr9.cv62.tvl.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import butterknife.BindView;

import com.raldator.settings.ui.SettingsView;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

import shared.app.main.core.SettingsCallback;

@SuppressLint("NonConstantResourceId")
public class SettingFragment extends BaseFragment {

    @BindView(R.id.settingView)
    public SettingsView settingView;

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // 初始化设置页
        settingView.a("YOUR_APP_KEY", R.mipmap.ic_launcher_round, R.color.color_f6f6f6_100, "文档扫描大师\n办公助手", SettingsCallback.INSTANCE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }
}
