/*
 * Assigns ExamBottomView's three annotated fields from views found by id, checking each view's
 * type, and clears them on unbind. ButterKnife.bind(this) inside the view reaches the
 * single-argument constructor.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class ExamBottomView_ViewBinding implements Unbinder {
  private ExamBottomView target;

  @UiThread
  public ExamBottomView_ViewBinding(ExamBottomView target) {
    // The view itself serves as both the target and the source to search for ids.
    this(target, target);
  }

  @UiThread
  public ExamBottomView_ViewBinding(ExamBottomView target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", LinearLayout.class);
    target.style = Utils.findRequiredViewAsType(source, R.id.style, "field 'style'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamBottomView target = this.target;
    // Nulling target here makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.question = null;
    target.style = null;
  }
}
