/*
 * Connects TemplateSearchView's package-private view fields to the views in its inflated layout,
 * and disconnects them again. The constructor looks up each of the six ids under source, casts
 * each view to its field's type, and throws if a required id is missing. unbind nulls the fields
 * and the stored target, so a second unbind throws IllegalStateException.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;

public class TemplateSearchView_ViewBinding implements Unbinder {
  private TemplateSearchView target;

  @UiThread
  public TemplateSearchView_ViewBinding(TemplateSearchView target) {
    // With one argument the target also serves as the view to search, which is how
    // ButterKnife.bind(this) in the search view binds it.
    this(target, target);
  }

  @UiThread
  public TemplateSearchView_ViewBinding(TemplateSearchView target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", LoadRecyclerView.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filterView'", TextView.class);
    target.templateFilterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'templateFilterView'", TemplateFilterView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateSearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.clear = null;
    target.cancel = null;
    target.recycler = null;
    target.filterView = null;
    target.templateFilterView = null;
  }
}
