/*
 * Connects MyImageFragment's five view fields to views found by id under the given root view, and
 * clears them on unbind.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class MyImageFragment_ViewBinding implements Unbinder {
  private MyImageFragment target;

  @UiThread
  public MyImageFragment_ViewBinding(MyImageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has another type, naming
    // the field in the message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.image_library_refresh, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_image_library_list, "field 'mRecyclerView'", LoadRecyclerView.class);
    target.mRlCollectionDeleteLayout = Utils.findRequiredView(source, R.id.rl_collection_delete_layout, "field 'mRlCollectionDeleteLayout'");
    target.mTvCollectionDelete = Utils.findRequiredViewAsType(source, R.id.tv_collection_delete, "field 'mTvCollectionDelete'", TextView.class);
    target.mTvCollectionChooseNum = Utils.findRequiredViewAsType(source, R.id.tv_collection_choose_num, "field 'mTvCollectionChooseNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyImageFragment target = this.target;
    // A second unbind throws; the target is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mRlCollectionDeleteLayout = null;
    target.mTvCollectionDelete = null;
    target.mTvCollectionChooseNum = null;
  }
}
