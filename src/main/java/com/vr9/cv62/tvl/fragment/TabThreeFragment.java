/*
 * Shows three article panels; a click on one opens EveryDayImageContentActivity with that panel's
 * header image and its resolved title and body strings. Clicks flagged by isFastClick() are
 * ignored. All three panels get status bar padding and press scaling when the view is created.
 */
package com.vr9.cv62.tvl.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.EveryDayImageContentActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

@SuppressLint("NonConstantResourceId")
public class TabThreeFragment extends BaseFragment {

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.cl_function_one)
    public ConstraintLayout cl_function_one;
    @BindView(R.id.cl_function_two)
    public ConstraintLayout cl_function_two;
    @BindView(R.id.cl_function_three)
    public ConstraintLayout cl_function_three;

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // 状态栏高度
        setStatusHeight(iv_screen);
        // 点击缩放
        addScaleTouch2(cl_function_one);
        addScaleTouch2(cl_function_two);
        addScaleTouch2(cl_function_three);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_three;
    }

    @OnClick({R.id.cl_function_one, R.id.cl_function_two, R.id.cl_function_three})
    public void onViewClicked(View view) {
        if (isFastClick()) {
            return;
        }
        // Each case picks a matching drawable, title and content resource triple. Adding a panel
        // needs a case here, an id in @OnClick and a lookup in the binding.
        switch (view.getId()) {
            case R.id.cl_function_one:
                openContent(R.mipmap.ic_dialect_anecdotes_title, R.string.dialect_anecdotes_title, R.string.dialect_anecdotes_content);
                break;
            case R.id.cl_function_two:
                openContent(R.mipmap.ic_nba_title, R.string.nba_title, R.string.nba_content);
                break;
            case R.id.cl_function_three:
                openContent(R.mipmap.ic_cold_title, R.string.cold_title, R.string.cold_content);
                break;
        }


    }

    /**
     * Strings are resolved here with getString, so the activity receives text in the current
     * locale rather than resource ids. The image goes over as a raw drawable id under "src". The
     * keys "src", "title" and "text" must match the ones the receiving activity reads.
     */
    public final void openContent(@DrawableRes int res, @StringRes int title, @StringRes int text) {
        Intent intent = new Intent(requireContext(), EveryDayImageContentActivity.class);
        intent.putExtra("src", res);
        intent.putExtra("title", getString(title));
        intent.putExtra("text", getString(text));
        startActivity(intent);
    }
}
