/*
 * ButterKnife binding for H5TemplateSearchView: it looks up recycler, emptyLayout and header by id
 * in a source view and assigns them to the target's package-private fields, throwing if a required
 * view is missing or of the wrong type. unbind clears those fields and drops the target, so a
 * second unbind throws.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class H5TemplateSearchView_ViewBinding implements Unbinder {
  private H5TemplateSearchView target;

  @UiThread
  public H5TemplateSearchView_ViewBinding(H5TemplateSearchView target) {
    // The single-argument form uses the target view itself as the place to search for child views.
    this(target, target);
  }

  @UiThread
  public H5TemplateSearchView_ViewBinding(H5TemplateSearchView target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    H5TemplateSearchView target = this.target;
    // A null target means unbind already ran, so repeated calls fail loudly instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.emptyLayout = null;
    target.header = null;
  }
}
