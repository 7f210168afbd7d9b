/*
 * Connects the dialog's cancel icon to PurchaseDialog.onViewClicked through a debouncing listener.
 * The view is kept so unbind can remove that listener and drop the reference.
 */
package com.garlanex.app.store.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class PurchaseDialog_ViewBinding implements Unbinder {
  private PurchaseDialog target;

  private View viewGoldCancel;

  @UiThread
  public PurchaseDialog_ViewBinding(final PurchaseDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no iv_gold_cancel view.
    view = Utils.findRequiredView(source, R.id.iv_gold_cancel, "method 'onViewClicked'");
    viewGoldCancel = view;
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
    PurchaseDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewGoldCancel.setOnClickListener(null);
    viewGoldCancel = null;
  }
}
