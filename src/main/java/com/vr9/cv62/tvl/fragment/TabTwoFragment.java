/*
 * Shows the second tab. After binding, it pads for the status bar, puts the app name from
 * AppInfoUtil in the title and adds press scaling to two function images. The top image opens the
 * idiom story activity with a key string. The other opens the name-picking activity with a key
 * string and a lambda that requests permissions through PermissionUtil, resuming the activity on
 * grant and showing a storage-permission toast on refusal.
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
import com.raldator.getname.ui.GetNameActivity;
import com.raldator.idiom_story.IdiomStoryActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.view.round.RoundImageView;

import shared.common.main.core.AppInfoUtil;
import shared.app.main.core.util.PermissionUtil;

@SuppressLint("NonConstantResourceId")
public class TabTwoFragment extends BaseFragment {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_app_name)
    public TextView tv_app_name;
    @BindView(R.id.iv_function_top)
    public ImageView iv_function_top;
    @BindView(R.id.iv_function_one)
    public RoundImageView iv_function_one;

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // 状态栏高度
        setStatusHeight(iv_screen);
        // 标题
        tv_app_name.setText(AppInfoUtil.getAppName());
        // 点击缩放
        addScaleTouch2(iv_function_top);
        addScaleTouch2(iv_function_one);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_two;
    }

    @OnClick({R.id.iv_function_top, R.id.iv_function_one})
    public void onViewClicked(View view) {
        // Clicks flagged by isFastClick() are ignored before any activity starts.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_function_top:
                // Passes only the key; unlike the name-picking entry, no permission handler goes
                // along.
                IdiomStoryActivity.startActivity(requireActivity(), "YOUR_APP_KEY");
                break;
            // On refusal the toast always names storage, whatever permissions were requested; the
            // number passed is the same one used by the last two home-screen tabs.
            case R.id.iv_function_one:
                //取名字
                GetNameActivity.startActivity(requireContext(), "YOUR_APP_KEY",
                        (activity, title, content, permissions, callback) -> PermissionUtil.requestPermission(activity, title, 1085, content, permissions, granted -> {
                    if (granted) {
                        callback.onSuccess();
                    } else {
                        ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    }
                }));
                break;
        }
    }


}
