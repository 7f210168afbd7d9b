/*
 * Binds the dialog's @BindView fields by looking up each id in the inflated view, and clears them
 * in unbind. The findRequired lookups throw when an id is missing, and the string argument names
 * the field in that error.
 */
package com.garlanex.app.h5editor.editor.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.widget.RuleView;

public class PageDurationDialogFragment_ViewBinding implements Unbinder {
  private PageDurationDialogFragment target;

  @UiThread
  public PageDurationDialogFragment_ViewBinding(PageDurationDialogFragment target, View source) {
    this.target = target;

    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RuleView.class);
    target.textsize = Utils.findRequiredViewAsType(source, R.id.textsize, "field 'textsize'", TextView.class);
    // cover is a plain View, so it needs no type check.
    target.cover = Utils.findRequiredView(source, R.id.cover, "field 'cover'");
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageDurationDialogFragment target = this.target;
    // unbind works only once: it clears the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.done = null;
    target.progress = null;
    target.textsize = null;
    target.cover = null;
    target.tips = null;
  }
}
