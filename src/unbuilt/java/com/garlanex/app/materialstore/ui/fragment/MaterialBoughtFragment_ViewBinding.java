/*
 * Binds MaterialBoughtFragment's grid, prompt layout and refresh layout fields to views under the
 * given root, and routes taps on the buy button to onViewClicked. unbind clears the fields and the
 * button's listener.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class MaterialBoughtFragment_ViewBinding implements Unbinder {
  private MaterialBoughtFragment mTarget;

  private View mBuyButton;

  @UiThread
  public MaterialBoughtFragment_ViewBinding(final MaterialBoughtFragment target, View source) {
    this.mTarget = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_material_bought_grid, "field 'mGridView'", MakaGridView.class);
    target.mPromptLayout = Utils.findRequiredViewAsType(source, R.id.ll_material_bought_prompt_layout, "field 'mPromptLayout'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.material_bought_refresh_layout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_material_buy, "method 'onViewClicked'");
    mBuyButton = view;
    // The debouncing listener filters rapid repeated taps before doClick reaches the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialBoughtFragment target = mTarget;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mGridView = null;
    target.mPromptLayout = null;
    target.mRefreshLayout = null;

    // The buy view is kept only so its listener can be cleared here.
    mBuyButton.setOnClickListener(null);
    mBuyButton = null;
  }
}
