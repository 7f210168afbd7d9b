/*
 * Looks up TemplateMineView's views by id under a source view: the three tab TextViews, the
 * LoadRecyclerView and the empty layout. The empty layout is found as a plain View without a type
 * check. Note that the R.id.like view goes into the field named collect. unbind nulls all five
 * fields and throws if it is called a second time.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;

public class TemplateMineView_ViewBinding implements Unbinder {
  private TemplateMineView target;

  @UiThread
  public TemplateMineView_ViewBinding(TemplateMineView target) {
    // With one argument, the target view is also the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public TemplateMineView_ViewBinding(TemplateMineView target, View source) {
    this.target = target;

    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", TextView.class);
    target.collect = Utils.findRequiredViewAsType(source, R.id.like, "field 'collect'", TextView.class);
    target.member = Utils.findRequiredViewAsType(source, R.id.member, "field 'member'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", LoadRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateMineView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buy = null;
    target.collect = null;
    target.member = null;
    target.recycler = null;
    target.emptyView = null;
  }
}
