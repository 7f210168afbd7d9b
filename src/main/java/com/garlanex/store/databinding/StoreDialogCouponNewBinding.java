/*
 * Gives typed access to the six views of the store_dialog_coupon_new layout, three ImageViews and
 * three TextViews, and offers static inflate and bind factories. Every inflate overload goes
 * through ViewDataBinding.inflateInternal with R.layout.store_dialog_coupon_new, and every bind
 * overload goes through ViewDataBinding.bind with the same id. Because the class is abstract, the
 * object returned is a subclass such as StoreDialogCouponNewBindingImpl. That subclass looks the
 * views up and passes them to the constructor, which stores each one in a final field.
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

public abstract class StoreDialogCouponNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * The parameter order is fixed and shared with subclasses. ivClose here is an ImageView, so code
   * written for StoreDialogActivity77Binding, whose ivClose is an ImageButton, cannot assume the
   * same type. _localFieldCount sizes the parent's observer table.
   */
  protected StoreDialogCouponNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBg, ImageView ivClose, ImageView ivConfirm, TextView tvCount, TextView tvDesc,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.ivConfirm = ivConfirm;
    this.tvCount = tvCount;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  /**
   * Uses DataBindingUtil's default component, which is null unless one was set.
   */
  @NonNull
  public static StoreDialogCouponNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root provides layout parameters even when attachToRoot is false; with a null root none are
   * applied.
   */
  @NonNull
  @Deprecated
  public static StoreDialogCouponNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StoreDialogCouponNewBinding>inflateInternal(inflater, R.layout.store_dialog_coupon_new, root, attachToRoot, component);
  }

  /**
   * With no parent given, the inflated root is not attached and has no container layout
   * parameters.
   */
  @NonNull
  public static StoreDialogCouponNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StoreDialogCouponNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StoreDialogCouponNewBinding>inflateInternal(inflater, R.layout.store_dialog_coupon_new, null, false, component);
  }

  /**
   * Wraps an already inflated store_dialog_coupon_new hierarchy instead of inflating a new one.
   */
  public static StoreDialogCouponNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StoreDialogCouponNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class, and the result is cast to
    // StoreDialogCouponNewBinding.
    return (StoreDialogCouponNewBinding)bind(component, view, R.layout.store_dialog_coupon_new);
  }
}
