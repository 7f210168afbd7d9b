/*
 * Looks up the cover layout, grid and refresh layout of PosterUserFormatFragment by id and sends
 * clicks on the cover's jump view to its onClick. unbind nulls those fields and removes the
 * listener. Each lookup is required, so a missing id or a wrong view type fails when binding
 * happens.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

public class PosterUserFormatFragment_ViewBinding implements Unbinder {
  private PosterUserFormatFragment target;

  /**
   * The jump view is kept only so unbind can remove its click listener.
   */
  private View coverJumpView;

  @UiThread
  public PosterUserFormatFragment_ViewBinding(final PosterUserFormatFragment target,
      View source) {
    this.target = target;

    View view;
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_grid_cover, "field 'mNoDataLayout'", LinearLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", MakaGridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cover_jump, "method 'onClick'");
    coverJumpView = view;
    // Clicks arriving before the next frame are ignored, so one tap selects the tab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PosterUserFormatFragment target = this.target;
    // target is checked and nulled first, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoDataLayout = null;
    target.mGridView = null;
    target.mRefreshLayout = null;

    coverJumpView.setOnClickListener(null);
    coverJumpView = null;
  }
}
