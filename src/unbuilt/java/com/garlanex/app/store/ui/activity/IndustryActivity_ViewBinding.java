/*
 * Binds IndustryActivity's mRecyclerView to the rv_industry view in the given source, failing if
 * the view is missing or is not a LoadRecyclerView. unbind clears that field and the target; a
 * second unbind throws IllegalStateException.
 */
package com.garlanex.app.store.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;

public class IndustryActivity_ViewBinding<T extends IndustryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public IndustryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_industry, "field 'mRecyclerView'", LoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
