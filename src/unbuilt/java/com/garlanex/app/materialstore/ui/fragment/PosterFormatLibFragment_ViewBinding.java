/*
 * Looks up the grid, refresh layout and search container of PosterFormatLibFragment by id and
 * routes clicks on the search bar to its onViewClicked. unbind reverses both. Each lookup is
 * required, so a layout lacking one of these ids, or holding a view of the wrong type, fails when
 * binding happens.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class PosterFormatLibFragment_ViewBinding implements Unbinder {
  private PosterFormatLibFragment target;

  /**
   * The search bar view is kept only so unbind can detach its listener.
   */
  private View formatSearchView;

  @UiThread
  public PosterFormatLibFragment_ViewBinding(final PosterFormatLibFragment target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", MakaGridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.fl_search_fragment_container, "field 'mSearchContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_format_search, "method 'onViewClicked'");
    formatSearchView = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a quick double tap
    // commits one transaction, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PosterFormatLibFragment target = this.target;
    // A binding can be cleared once; a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mRefreshLayout = null;
    target.mSearchContainer = null;

    formatSearchView.setOnClickListener(null);
    formatSearchView = null;
  }
}
