/*
 * Binds ReceiptDialogFragment to its views. The constructor looks up the required text view and
 * assigns it to the fragment's field. It routes both the close icon and the acknowledge button to
 * onViewClicked through debouncing listeners, which drop rapid repeat clicks. unbind undoes all of
 * this, and a second call throws.
 */
package com.garlanex.app.util.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class ReceiptDialogFragment_ViewBinding implements Unbinder {
  private ReceiptDialogFragment target;

  private View ivCloseView;
  private View btnIknowView;

  @UiThread
  public ReceiptDialogFragment_ViewBinding(final ReceiptDialogFragment target, View source) {
    this.target = target;

    // Throws if the view is missing from source. The description string names the field in that
    // error.
    target.tvLinkContent = Utils.findRequiredViewAsType(source, R.id.tv_link_content, "field 'tvLinkContent'", TextView.class);
    View view;
    // These ids match the @OnClick list in the fragment, including the id taken from the debug R
    // class.
    view = Utils.findRequiredView(source, com.garlanex.debug.R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_iknow, "method 'onViewClicked'");
    btnIknowView = view;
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
    ReceiptDialogFragment target = this.target;
    // Nulls target before clearing, so a repeated unbind is detected by this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLinkContent = null;

    // Clearing listeners releases the anonymous classes that hold the fragment.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnIknowView.setOnClickListener(null);
    btnIknowView = null;
  }
}
