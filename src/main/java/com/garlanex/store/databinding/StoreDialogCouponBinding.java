/*
 * Gives typed access to the eleven views of the store_dialog_coupon layout, six ImageViews and
 * five TextViews, and offers static factories that inflate that layout or wrap an existing view.
 * The inflate overloads pass R.layout.store_dialog_coupon to ViewDataBinding.inflateInternal, and
 * the bind overloads pass it to ViewDataBinding.bind. Because the class is abstract, what comes
 * back is a subclass such as StoreDialogCouponBindingImpl, which fills all eleven fields through
 * the constructor. Each field is final and is assigned exactly once.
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

public abstract class StoreDialogCouponBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCouponBgBottom;

  @NonNull
  public final ImageView ivCouponBgTop;

  @NonNull
  public final ImageView ivCouponCoinRight;

  @NonNull
  public final ImageView ivCouponContent1;

  @NonNull
  public final TextView tvCouponTitle;

  @NonNull
  public final ImageView ivCouponTop;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContentDescribe;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvCount;

  /**
   * Subclasses must pass the eleven views in this parameter order, which mixes ImageView and
   * TextView arguments. Swapping two arguments of the same type would compile yet wire the wrong
   * view to a field. _localFieldCount sizes ViewDataBinding's table of observed fields.
   */
  protected StoreDialogCouponBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivCouponBgBottom, ImageView ivCouponBgTop,
      ImageView ivCouponCoinRight, ImageView ivCouponContent1, TextView tvCouponTitle,
      ImageView ivCouponTop, TextView tvConfirm, TextView tvContentDescribe, TextView tvContentTitle,
      TextView tvCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivCouponBgBottom = ivCouponBgBottom;
    this.ivCouponBgTop = ivCouponBgTop;
    this.ivCouponCoinRight = ivCouponCoinRight;
    this.ivCouponContent1 = ivCouponContent1;
    this.tvCouponTitle = tvCouponTitle;
    this.ivCouponTop = ivCouponTop;
    this.tvConfirm = tvConfirm;
    this.tvContentDescribe = tvContentDescribe;
    this.tvContentTitle = tvContentTitle;
    this.tvCount = tvCount;
  }

  /**
   * Falls back to DataBindingUtil's default component, which is null unless one has been
   * registered.
   */
  @NonNull
  public static StoreDialogCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Even when attachToRoot is false, root is used to build layout parameters for the new view; a
   * null root gives it none.
   */
  @NonNull
  @Deprecated
  public static StoreDialogCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StoreDialogCouponBinding>inflateInternal(inflater, R.layout.store_dialog_coupon, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view gets no container layout parameters and stays
   * unattached.
   */
  @NonNull
  public static StoreDialogCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This is the same path as the four-argument overload with a null root and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static StoreDialogCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StoreDialogCouponBinding>inflateInternal(inflater, R.layout.store_dialog_coupon, null, false, component);
  }

  /**
   * Binds to a view that already contains the store_dialog_coupon hierarchy rather than inflating
   * a new one.
   */
  public static StoreDialogCouponBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StoreDialogCouponBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, and the result is cast to StoreDialogCouponBinding.
    return (StoreDialogCouponBinding)bind(component, view, R.layout.store_dialog_coupon);
  }
}
