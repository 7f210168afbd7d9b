/*
 * Fills the three view fields of a BoughtFormatFragment from its layout and routes clicks on the
 * cover link to onClick. unbind reverses both and may be called only once.
 */
package com.garlanex.app.h5editor.ui.fragment;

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

public class BoughtFormatFragment_ViewBinding implements Unbinder {
  private BoughtFormatFragment target;

  private View viewCoverJump;

  @UiThread
  public BoughtFormatFragment_ViewBinding(final BoughtFormatFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class.
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_grid_cover, "field 'mNoDataLayout'", LinearLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", MakaGridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MakaSwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cover_jump, "method 'onClick'");
    viewCoverJump = view;
    // The listener holds target, so unbind must remove it to release the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoughtFormatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting these fields to null is what the fragment's null checks in onMaterialsLoaded guard
    // against.
    target.mNoDataLayout = null;
    target.mGridView = null;
    target.mRefreshLayout = null;

    viewCoverJump.setOnClickListener(null);
    viewCoverJump = null;
  }
}
