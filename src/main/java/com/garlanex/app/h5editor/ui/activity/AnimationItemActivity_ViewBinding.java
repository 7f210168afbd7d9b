/*
 * Binds AnimationItemActivity's toolbar, refresh layout and list fields to views found under a
 * root view, and clears them again on unbind. The one-argument constructor uses the activity
 * window's decor view as that root. findRequiredViewAsType fails when a view is missing or has the
 * wrong type, so the layout must contain all three ids.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.store.R;

public class AnimationItemActivity_ViewBinding implements Unbinder {
  private AnimationItemActivity target;

  @UiThread
  public AnimationItemActivity_ViewBinding(AnimationItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnimationItemActivity_ViewBinding(AnimationItemActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MakaToolbar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.animation_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.garlanex.app.R.id.rv_animation, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimationItemActivity target = this.target;
    // unbind may run only once, because the first call nulls target and a second call then throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRefreshLayout = null;
    // After this, the activity's view fields are null and must not be used.
    target.mRecyclerView = null;
  }
}
