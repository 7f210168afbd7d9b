/*
 * Binds a HeaderViewHolder's text and divider fields to views found in its item view, and clears
 * both again on unbind.
 */
package com.garlanex.app.postereditor.editor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class DragHeaderAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private DragHeaderAdapter.HeaderViewHolder target;

  @UiThread
  public DragHeaderAdapter$HeaderViewHolder_ViewBinding(DragHeaderAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Both lookups throw if the id is absent from the source view; the quoted string names the
    // field in that error.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DragHeaderAdapter.HeaderViewHolder target = this.target;
    // A second unbind fails here, since the target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mDivider = null;
  }
}
