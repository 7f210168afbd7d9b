/*
 * Looks up the title, recycler and confirm views by id under a source view and assigns them to
 * TemplateDetailView's package-visible fields. unbind nulls them again.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class TemplateDetailView_ViewBinding implements Unbinder {
  private TemplateDetailView target;

  @UiThread
  public TemplateDetailView_ViewBinding(TemplateDetailView target) {
    // With one argument, the target view is also the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public TemplateDetailView_ViewBinding(TemplateDetailView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateDetailView target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recycler = null;
    target.confirm = null;
  }
}
