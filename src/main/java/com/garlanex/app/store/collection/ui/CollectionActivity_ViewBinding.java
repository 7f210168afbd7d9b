/*
 * Binds CollectionActivity's pager, tab container and toolbar fields to views found by id, and
 * nulls them again on unbind.
 */
package com.garlanex.app.store.collection.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.view.createproject.view.MakaViewPager;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field, when the view is missing or has another
    // type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_collection_pager, "field 'mViewPager'", MakaViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'mTabLayout'", ViewGroup.class);
    target.mMakaToolbar = Utils.findRequiredViewAsType(source, com.garlanex.store.R.id.toolbar, "field 'mMakaToolbar'", MakaToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mMakaToolbar = null;
  }
}
