/*
 * Connects the nine option views of a FormFieldFragment's layout to its onViewClicked method, and
 * undoes that on unbind. The constructor looks up each required view in source and attaches a
 * debouncing click listener that forwards the clicked view. unbind detaches them all and may run
 * only once.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlanex.app.R;

public class FormFieldFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect a second call.
   */
  private FormFieldFragment target;

  /**
   * The option views are kept so unbind can remove the listeners added to them.
   */
  private View viewCheckNone;

  private View viewCheckName;

  private View viewCheckEmail;

  private View viewCheckPhone;

  private View viewCheckQq;

  private View viewCheckPostalCode;

  private View viewCheckIdNumber;

  private View viewCheckNumber;

  private View viewCheckCancel;

  /**
   * Must run on the UI thread; source is the root searched for each id.
   */
  @UiThread
  public FormFieldFragment_ViewBinding(final FormFieldFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, naming the bound method in the message, so a
    // layout missing any of the nine ids fails here rather than on a later click.
    view = Utils.findRequiredView(source, R.id.tv_check_none, "method 'onViewClicked'");
    viewCheckNone = view;
    // Butter Knife's DebouncingOnClickListener ignores clicks that arrive before the re-enable it
    // posts after a handled click, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwarding p0 lets onViewClicked tell the options apart by id and read the tapped view's
        // tag.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_name, "method 'onViewClicked'");
    viewCheckName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_email, "method 'onViewClicked'");
    viewCheckEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_phone, "method 'onViewClicked'");
    viewCheckPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_qq, "method 'onViewClicked'");
    viewCheckQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_postal_code, "method 'onViewClicked'");
    viewCheckPostalCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_id_number, "method 'onViewClicked'");
    viewCheckIdNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_number, "method 'onViewClicked'");
    viewCheckNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Cancel uses the same handler; onViewClicked itself decides that it reports nothing.
    view = Utils.findRequiredView(source, R.id.tv_check_cancel, "method 'onViewClicked'");
    viewCheckCancel = view;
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
    FormFieldFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each anonymous listener captured target, so removing the listeners stops the views from
    // keeping the fragment reachable.
    viewCheckNone.setOnClickListener(null);
    viewCheckNone = null;
    viewCheckName.setOnClickListener(null);
    viewCheckName = null;
    viewCheckEmail.setOnClickListener(null);
    viewCheckEmail = null;
    viewCheckPhone.setOnClickListener(null);
    viewCheckPhone = null;
    viewCheckQq.setOnClickListener(null);
    viewCheckQq = null;
    viewCheckPostalCode.setOnClickListener(null);
    viewCheckPostalCode = null;
    viewCheckIdNumber.setOnClickListener(null);
    viewCheckIdNumber = null;
    viewCheckNumber.setOnClickListener(null);
    viewCheckNumber = null;
    viewCheckCancel.setOnClickListener(null);
    viewCheckCancel = null;
  }
}
