/*
 * Connects CollectionListFragment's fields to the views of an inflated layout and sends taps on
 * the delete text to the fragment's onClick(). The constructor looks each view up once from
 * source, and unbind() undoes this, which is allowed only once per binding.
 */
package com.garlanex.app.store.collection.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class CollectionListFragment_ViewBinding implements Unbinder {
  private CollectionListFragment target;

  /**
   * Kept so unbind() can still remove the listener after the fragment's own delete field has been
   * nulled.
   */
  private View deleteView;

  @UiThread
  public CollectionListFragment_ViewBinding(final CollectionListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout mismatch fails here instead of as a later null.
    target.mCollectionRefresh = Utils.findRequiredViewAsType(source, R.id.collection_refresh, "field 'mCollectionRefresh'", MakaSwipeRefreshLayout.class);
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'mNoDataLayout'", ViewGroup.class);
    target.mTipsText = Utils.findRequiredViewAsType(source, R.id.text_empty_des, "field 'mTipsText'", TextView.class);
    target.mNoDataButton = Utils.findRequiredViewAsType(source, R.id.layout_jump_store, "field 'mNoDataButton'", FrameLayout.class);
    target.mTextJumpDes = Utils.findRequiredViewAsType(source, R.id.text_jump_des, "field 'mTextJumpDes'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_collection_recycler_view, "field 'mRecyclerView'", LoadRecyclerView.class);
    target.mCollectionDeleteLayout = Utils.findRequiredViewAsType(source, R.id.rl_collection_delete_layout, "field 'mCollectionDeleteLayout'", ViewGroup.class);
    target.mCollectionChooseNum = Utils.findRequiredViewAsType(source, R.id.tv_collection_choose_num, "field 'mCollectionChooseNum'", TextView.class);
    // Looked up untyped because the same view feeds both the typed field below and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_collection_delete, "field 'mTvCollectionDelete' and method 'onClick'");
    target.mTvCollectionDelete = Utils.castView(view, R.id.tv_collection_delete, "field 'mTvCollectionDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionListFragment target = this.target;
    // Clearing target first means a second unbind() sees null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCollectionRefresh = null;
    target.mNoDataLayout = null;
    target.mTipsText = null;
    target.mNoDataButton = null;
    target.mTextJumpDes = null;
    target.mRecyclerView = null;
    target.mCollectionDeleteLayout = null;
    target.mCollectionChooseNum = null;
    target.mTvCollectionDelete = null;

    // Drops the listener's reference to the fragment along with the view.
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
