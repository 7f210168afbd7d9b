/*
 * Gives typed access to the seven views of the store_dialog_coupon_success_new layout, three
 * ImageViews and four TextViews, and offers static factories that inflate that layout or wrap a
 * view already built from it. The inflate overloads pass R.layout.store_dialog_coupon_success_new
 * to ViewDataBinding.inflateInternal, and the bind overloads pass it to ViewDataBinding.bind.
 * Because the class is abstract, the returned object is always a subclass that supplies the views
 * through the constructor. Each view field is final and assigned once.
 */
package com.garlanex.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

public abstract class StoreDialogCouponSuccessNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivBgBottom;

  @NonNull
  public final ImageView ivBgTop;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTitle;

  /**
   * Subclasses must pass the seven views in this order. The four TextView parameters sit next to
   * each other, so exchanging any two would still compile while binding the wrong view.
   * _localFieldCount sizes ViewDataBinding's observer table.
   */
  protected StoreDialogCouponSuccessNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, ImageView ivBgBottom, ImageView ivBgTop,
      TextView tvCount, TextView tvDesc, TextView tvTimer, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivBgBottom = ivBgBottom;
    this.ivBgTop = ivBgTop;
    this.tvCount = tvCount;
    this.tvDesc = tvDesc;
    this.tvTimer = tvTimer;
    this.tvTitle = tvTitle;
  }

  /**
   * Uses the default component from DataBindingUtil, which is null unless one has been set.
   */
  @NonNull
  public static StoreDialogCouponSuccessNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout parameters for the inflated view even when attachToRoot is false; without
   * a root there are none.
   */
  @NonNull
  @Deprecated
  public static StoreDialogCouponSuccessNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StoreDialogCouponSuccessNewBinding>inflateInternal(inflater, R.layout.store_dialog_coupon_success_new, root, attachToRoot, component);
  }

  /**
   * No parent is used, so the inflated root is neither attached nor given container layout
   * parameters.
   */
  @NonNull
  public static StoreDialogCouponSuccessNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This behaves like the four-argument overload called with a null root and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static StoreDialogCouponSuccessNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StoreDialogCouponSuccessNewBinding>inflateInternal(inflater, R.layout.store_dialog_coupon_success_new, null, false, component);
  }

  /**
   * Wraps a view already holding the store_dialog_coupon_success_new hierarchy rather than
   * inflating again.
   */
  public static StoreDialogCouponSuccessNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StoreDialogCouponSuccessNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding class is used, and the result is cast to
    // StoreDialogCouponSuccessNewBinding.
    return (StoreDialogCouponSuccessNewBinding)bind(component, view, R.layout.store_dialog_coupon_success_new);
  }
}
