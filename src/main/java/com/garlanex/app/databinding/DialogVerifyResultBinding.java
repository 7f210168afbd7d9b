/*
 * Gives typed access to the seven views of the verify-result dialog layout, in the same shape as
 * the permission-denied binding. The inflate and bind overloads go through ViewDataBinding, using
 * DataBindingUtil's default component unless one is passed. The generated Impl fills the final
 * fields through the protected constructor. Only the deprecated overloads that take a component do
 * the work; the rest pass the default component on to them.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of dialog_verify_result (a work that failed the content check): close, customer
 * service, appeal (with its two texts), identity verification and back. No variables.
 */
public abstract class DialogVerifyResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCustomer;

  @NonNull
  public final LinearLayout llAppeal;

  @NonNull
  public final TextView tvAppeal1;

  @NonNull
  public final TextView tvAppeal2;

  @NonNull
  public final LinearLayout llVerify;

  @NonNull
  public final RelativeLayout rlBack;

  /**
   * The parameter order matches the cast order in the Impl's private constructor, slots 1 to 7.
   * Swapping two views of the same type, such as tvAppeal1 and tvAppeal2, would still compile but
   * bind the wrong view.
   */
  protected DialogVerifyResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, TextView tvCustomer, LinearLayout llAppeal, TextView tvAppeal1,
      TextView tvAppeal2, LinearLayout llVerify, RelativeLayout rlBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvCustomer = tvCustomer;
    this.llAppeal = llAppeal;
    this.tvAppeal1 = tvAppeal1;
    this.tvAppeal2 = tvAppeal2;
    this.llVerify = llVerify;
    this.rlBack = rlBack;
  }

  @NonNull
  public static DialogVerifyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogVerifyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false the root only lends layout parameters; when it is true the
    // inflated tree is added to it.
    return ViewDataBinding.<DialogVerifyResultBinding>inflateInternal(inflater, com.garlanex.app.R.layout.dialog_verify_result, root, attachToRoot, component);
  }

  @NonNull
  public static DialogVerifyResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogVerifyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller places the returned root itself.
    return ViewDataBinding.<DialogVerifyResultBinding>inflateInternal(inflater, com.garlanex.app.R.layout.dialog_verify_result, null, false, component);
  }

  /**
   * Reuses a view tree that is already inflated instead of building a new one.
   */
  public static DialogVerifyResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogVerifyResultBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a dialog_verify_result layout for this cast to hold.
    return (DialogVerifyResultBinding)bind(component, view, com.garlanex.app.R.layout.dialog_verify_result);
  }
}
