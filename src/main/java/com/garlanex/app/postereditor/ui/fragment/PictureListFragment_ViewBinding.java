/*
 * Connects PictureListFragment's four view fields to views found in the inflated layout and later
 * clears them. The constructor looks each id up in source and fails if a required view is absent
 * or has the wrong type. unbind nulls the fields so the fragment keeps no references to views once
 * its view is gone.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class PictureListFragment_ViewBinding implements Unbinder {
  private PictureListFragment target;

  @UiThread
  public PictureListFragment_ViewBinding(PictureListFragment target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mToolbarLeft = Utils.findRequiredView(source, R.id.rl_toolbar_left, "field 'mToolbarLeft'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureListFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mRefreshLayout = null;
    target.mToolbarLeft = null;
    target.mTitleView = null;
  }
}
