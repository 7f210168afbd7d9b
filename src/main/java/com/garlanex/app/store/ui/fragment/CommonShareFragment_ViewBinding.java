/*
 * Binds gv_share_list to mGridView and routes clicks on tv_share_cancel to onClick. The click
 * listener is a DebouncingOnClickListener, so rapid repeat taps are dropped. unbind clears the
 * field and the listener, and a second call throws IllegalStateException.
 */
package com.garlanex.app.store.ui.fragment;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class CommonShareFragment_ViewBinding implements Unbinder {
  private CommonShareFragment target;

  private View cancelView;

  @UiThread
  public CommonShareFragment_ViewBinding(final CommonShareFragment target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_share_list, "field 'mGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_share_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonShareFragment target = this.target;
    // Nulling target first makes any later unbind call fail here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
