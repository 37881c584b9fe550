/*
 * Binds TabTwoFragment's status bar image, app-name TextView and two function images. Clicks on
 * the two images go through debouncing listeners to onViewClicked. unbind nulls every field,
 * detaches the listeners and throws if called a second time.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.view.round.RoundImageView;

public class TabTwoFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as already cleared.
   */
  public TabTwoFragment target;

  /**
   * Kept apart from the fragment's fields so the listeners can still be removed after those fields
   * are nulled.
   */
  public View viewFunctionTop;

  public View viewFunctionOne;

  @UiThread
  public TabTwoFragment_ViewBinding(final TabTwoFragment target, View source) {
    this.target = target;

    View view;
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.tv_app_name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tv_app_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_function_top, "field 'iv_function_top' and method 'onViewClicked'");
    target.iv_function_top = Utils.castView(view, R.id.iv_function_top, "field 'iv_function_top'", ImageView.class);
    viewFunctionTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_function_one, "field 'iv_function_one' and method 'onViewClicked'");
    // The second image is cast to RoundImageView, so the layout must use that view class for this
    // id or binding throws.
    target.iv_function_one = Utils.castView(view, R.id.iv_function_one, "field 'iv_function_one'", RoundImageView.class);
    viewFunctionOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TabTwoFragment target = this.target;
    // A second call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_screen = null;
    target.tv_app_name = null;
    target.iv_function_top = null;
    target.iv_function_one = null;

    // Each listener holds the fragment through target, so detaching them lets the views drop it.
    viewFunctionTop.setOnClickListener(null);
    viewFunctionTop = null;
    viewFunctionOne.setOnClickListener(null);
    viewFunctionOne = null;
  }
}
