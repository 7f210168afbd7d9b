/*
 * Connects PhotoListFragment's refresh layout, grid, back button and title fields to views found
 * by id under the given root view, and nulls them on unbind.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class PhotoListFragment_ViewBinding implements Unbinder {
  private PhotoListFragment target;

  @UiThread
  public PhotoListFragment_ViewBinding(PhotoListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.photo_refresh_layout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.photo_grid_view, "field 'mGridView'", MakaGridView.class);
    // The back button and title are required too: a missing id throws here, which makes the null
    // checks in initViews never fail after binding.
    target.mBackBtn = Utils.findRequiredView(source, R.id.iv_photo_list_back, "field 'mBackBtn'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_photo_list_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoListFragment target = this.target;
    // A second unbind throws; the target reference is cleared before its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mGridView = null;
    target.mBackBtn = null;
    target.mTitleView = null;
  }
}
