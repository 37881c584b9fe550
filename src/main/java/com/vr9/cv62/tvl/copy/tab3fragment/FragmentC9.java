/*
 * Shows a screen with two tappable function panels. Once the view is bound, it pads the top for
 * the status bar and adds press scaling to both panels. A click on either panel shows a toast
 * naming that function, unless the base class flags it as a fast repeat click.
 */
package com.vr9.cv62.tvl.copy.tab3fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

import shared.app.main.core.util.ToastUtil;

@SuppressLint("NonConstantResourceId")
public class FragmentC9 extends BaseFragment {

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.cl_function_one)
    public ConstraintLayout cl_function_one;
    @BindView(R.id.cl_function_two)
    public ConstraintLayout cl_function_two;

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // 状态栏高度
        setStatusHeight(iv_screen);
        // 点击缩放
        addScaleTouch2(cl_function_one);
        addScaleTouch2(cl_function_two);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_c9;
    }

    @OnClick({R.id.cl_function_one, R.id.cl_function_two})
    public void onViewClicked(View view) {
        // A click that isFastClick() flags returns here without showing any toast.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.cl_function_one:
                // The toast reads "clicked function 1"; the second case mirrors it for function 2.
                ToastUtil.show(requireContext(), "点击功能1");
                break;
            case R.id.cl_function_two:
                ToastUtil.show(requireContext(), "点击功能2");
                break;
        }
    }
}
