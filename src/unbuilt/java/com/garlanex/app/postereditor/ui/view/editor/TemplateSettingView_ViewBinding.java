/*
 * Assigns TemplateSettingView's header, searchView and mineView fields from the views under source
 * with matching ids, throwing if any is missing, and clears them again in unbind. The stored
 * target is nulled on the first unbind, so calling it twice throws IllegalStateException. Binding
 * searchView here leaves its own fields alone, since that view binds itself in its constructor.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class TemplateSettingView_ViewBinding implements Unbinder {
  private TemplateSettingView target;

  @UiThread
  public TemplateSettingView_ViewBinding(TemplateSettingView target) {
    this(target, target);
  }

  @UiThread
  public TemplateSettingView_ViewBinding(TemplateSettingView target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", TemplateSearchView.class);
    target.mineView = Utils.findRequiredViewAsType(source, R.id.mine_view, "field 'mineView'", TemplateMineView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateSettingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.searchView = null;
    target.mineView = null;
  }
}
