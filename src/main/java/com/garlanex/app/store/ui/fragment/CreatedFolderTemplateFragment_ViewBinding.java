/*
 * Binds the refresh layout, empty view and recycler view of CreatedFolderTemplateFragment by id.
 * findRequiredViewAsType fails when a view is missing or of a different type. unbind nulls all
 * three fields and throws IllegalStateException if it is called a second time.
 */
package com.garlanex.app.store.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class CreatedFolderTemplateFragment_ViewBinding implements Unbinder {
  private CreatedFolderTemplateFragment target;

  @UiThread
  public CreatedFolderTemplateFragment_ViewBinding(CreatedFolderTemplateFragment target,
      View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.templates_refresh, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mNoDataLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_templates_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatedFolderTemplateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the check above.
    this.target = null;

    target.mRefreshLayout = null;
    target.mNoDataLayout = null;
    target.mRecyclerView = null;
  }
}
