package com.vr9.cv62.tvl.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.scanning.ImageUtils;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void finishCreateView(Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        finishCreateView(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /** Sizes the view to the status bar's height. */
    public void setStatusHeight(View view) {
        ImageUtils.adjustViewHeight(requireActivity(), view);
    }

    /** Scales the view down while it is pressed. */
    public void addScaleTouch2(View view) {
        ImageUtils.bindScaleTouch(view);
    }

    /** True for a second tap within a short time of the last one. */
    public boolean isFastClick() {
        return ImageUtils.isFastClick();
    }
}
