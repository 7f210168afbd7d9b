/*
 * Wires ModalWindowFragment to its layout. The constructor looks up the image and cancel views,
 * stores the image in target.mImage and routes clicks on both to onViewClicked. unbind undoes all
 * of this and may run only once.
 */
package com.garlanex.app.store.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class ModalWindowFragment_ViewBinding implements Unbinder {
  private ModalWindowFragment target;

  private View mImageView;
  private View mCancelView;

  @UiThread
  public ModalWindowFragment_ViewBinding(final ModalWindowFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.iv_modal_image, "field 'mImage' and method 'onViewClicked'");
    target.mImage = Utils.castView(view, R.id.iv_modal_image, "field 'mImage'", ImageView.class);
    mImageView = view;
    // The debouncing listener drops a click that follows another too quickly, so one tap cannot
    // navigate or dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_modal_cancel, "method 'onViewClicked'");
    mCancelView = view;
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
    ModalWindowFragment target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;

    mImageView.setOnClickListener(null);
    mImageView = null;
    mCancelView.setOnClickListener(null);
    mCancelView = null;
  }
}
