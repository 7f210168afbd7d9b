/*
 * Generated ButterKnife binding: its constructor finds the list and the empty view by id in the
 * source view and stores them in the target's fields, and unbind clears them again.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class BgImageBottomView_ViewBinding implements Unbinder {
  private BgImageBottomView target;

  @UiThread
  public BgImageBottomView_ViewBinding(BgImageBottomView target) {
    this(target, target);
  }

  @UiThread
  public BgImageBottomView_ViewBinding(BgImageBottomView target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BgImageBottomView target = this.target;
    // Clearing target makes a second unbind fail fast instead of quietly nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.empty = null;
  }
}
