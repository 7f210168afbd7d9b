/*
 * Fills the refresh layout and user-music list fields of UserMusicFragment by id and clears both
 * on unbind. A missing or wrongly typed view fails at bind time with the quoted field name.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class UserMusicFragment_ViewBinding<T extends UserMusicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public UserMusicFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mMusicRecycler = Utils.findRequiredViewAsType(source, R.id.rv_user_music, "field 'mMusicRecycler'", LoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's setRefreshing checks for these nulls.
    target.mRefreshLayout = null;
    target.mMusicRecycler = null;
  }
}
