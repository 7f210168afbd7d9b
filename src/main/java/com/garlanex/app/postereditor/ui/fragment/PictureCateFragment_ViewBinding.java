/*
 * Connects PictureCateFragment's grid and refresh layout fields to views found by id under the
 * given root view, and nulls them on unbind.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class PictureCateFragment_ViewBinding implements Unbinder {
  private PictureCateFragment target;

  @UiThread
  public PictureCateFragment_ViewBinding(PictureCateFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureCateFragment target = this.target;
    // A second unbind throws; the target is dropped before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mRefreshLayout = null;
  }
}
