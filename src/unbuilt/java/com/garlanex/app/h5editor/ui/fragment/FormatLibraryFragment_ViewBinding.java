/*
 * Connects FormatLibraryFragment's annotated view fields and its search click method to views in
 * the inflated layout, then undoes this in unbind. The constructor looks up each required id and
 * keeps the search view so its listener can be removed later.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class FormatLibraryFragment_ViewBinding implements Unbinder {
  private FormatLibraryFragment target;

  private View searchView;

  @UiThread
  public FormatLibraryFragment_ViewBinding(final FormatLibraryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.library_refresh, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mOptionRecycler = Utils.findRequiredViewAsType(source, R.id.rv_format_library_option, "field 'mOptionRecycler'", RecyclerView.class);
    target.mContentRecycler = Utils.findRequiredViewAsType(source, R.id.rv_format_library_content, "field 'mContentRecycler'", LoadRecyclerView.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.fl_search_fragment_container, "field 'mSearchContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_format_search, "method 'onViewClicked'");
    searchView = view;
    // DebouncingOnClickListener ignores clicks that follow each other too quickly, so a double tap
    // opens search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormatLibraryFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mOptionRecycler = null;
    target.mContentRecycler = null;
    target.mSearchContainer = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
