/*
 * Binds ExerciseCenterActivity's rvSelectionItems field to the RecyclerView found under the given
 * root, and clears the field on unbind. The stored activity reference is nulled by the first
 * unbind, so a second call throws.
 */
package com.garlanex.app.store.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class ExerciseCenterActivity_ViewBinding implements Unbinder {
  private ExerciseCenterActivity activity;

  @UiThread
  public ExerciseCenterActivity_ViewBinding(ExerciseCenterActivity target) {
    // The one-argument form searches from the window's decor view, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExerciseCenterActivity_ViewBinding(ExerciseCenterActivity target, View source) {
    this.activity = target;

    target.rvSelectionItems = Utils.findRequiredViewAsType(source, R.id.rv_selection_items, "field 'rvSelectionItems'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseCenterActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.rvSelectionItems = null;
  }
}
