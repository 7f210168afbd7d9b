/*
 * Fills the three view fields of MusicLibFragment by id from the inflated layout and clears them
 * on unbind. findRequiredViewAsType fails, naming the quoted field, if an id is absent or of
 * another type.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;

public class MusicLibFragment_ViewBinding<T extends MusicLibFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MusicLibFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mCategoryRecycler = Utils.findRequiredViewAsType(source, R.id.rv_music_option, "field 'mCategoryRecycler'", RecyclerView.class);
    target.mMusicRecycler = Utils.findRequiredViewAsType(source, R.id.rv_music_content, "field 'mMusicRecycler'", LoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are what setRefreshing's null check in the fragment guards against.
    target.mRefreshLayout = null;
    target.mCategoryRecycler = null;
    target.mMusicRecycler = null;
  }
}
