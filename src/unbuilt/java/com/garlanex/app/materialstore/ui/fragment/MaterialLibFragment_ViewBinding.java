/*
 * Binds MaterialLibFragment's category list, both grids, refresh layout and search container
 * fields to views under the given root, and routes taps on the search bar to onViewClicked. unbind
 * clears those five fields and the search bar's listener, and keeps its own reference to that view
 * for this purpose.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class MaterialLibFragment_ViewBinding implements Unbinder {
  private MaterialLibFragment mTarget;

  private View mSearchButton;

  @UiThread
  public MaterialLibFragment_ViewBinding(final MaterialLibFragment target, View source) {
    this.mTarget = target;

    View view;
    target.mFirstCategory = Utils.findRequiredViewAsType(source, R.id.rv_material_first_options, "field 'mFirstCategory'", RecyclerView.class);
    target.mSecondCategory = Utils.findRequiredViewAsType(source, R.id.gv_material_second_options, "field 'mSecondCategory'", MakaGridView.class);
    target.mMaterialGrid = Utils.findRequiredViewAsType(source, R.id.gv_material_grid, "field 'mMaterialGrid'", MakaGridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.library_refresh, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.fl_search_fragment_container, "field 'mSearchContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_format_search, "method 'onViewClicked'");
    mSearchButton = view;
    // The debouncing listener filters rapid repeated taps, so one quick double tap does not commit
    // two search transactions.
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
    MaterialLibFragment target = mTarget;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    // Nulling the fields drops the fragment's references to the views; afterwards
    // hideSearchContainer finds a null container and does nothing.
    target.mFirstCategory = null;
    target.mSecondCategory = null;
    target.mMaterialGrid = null;
    target.mRefreshLayout = null;
    target.mSearchContainer = null;

    // The search view is kept only so its listener can be cleared here.
    mSearchButton.setOnClickListener(null);
    mSearchButton = null;
  }
}
