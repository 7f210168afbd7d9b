/*
 * Gives typed access to the thirteen views of the store_dialog_coupon_success layout, six
 * ImageViews and seven TextViews, and offers static factories to inflate that layout or bind to an
 * existing view. Both factory families pass R.layout.store_dialog_coupon_success to
 * ViewDataBinding, through inflateInternal and bind respectively. Because the class is abstract,
 * what comes back is a subclass such as StoreDialogCouponSuccessBindingImpl. That subclass
 * collects the views and passes them, in fixed order, to the constructor, which stores each one
 * once in a final field.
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

public abstract class StoreDialogCouponSuccessBinding extends ViewDataBinding {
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
  public final ImageView ivCouponTop;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCouponDesc;

  @NonNull
  public final TextView tvCouponTitle;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTitle;

  /**
   * Subclasses must supply the thirteen views in this exact order. Several neighbouring parameters
   * share a type, such as tvCount, tvCouponDesc and tvCouponTitle, so a swap would compile and
   * quietly bind the wrong view. _localFieldCount sizes the parent's observer table.
   */
  protected StoreDialogCouponSuccessBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, ImageView ivCouponBgBottom, ImageView ivCouponBgTop,
      ImageView ivCouponCoinRight, ImageView ivCouponContent1, ImageView ivCouponTop,
      TextView tvConfirm, TextView tvContentTitle, TextView tvCount, TextView tvCouponDesc,
      TextView tvCouponTitle, TextView tvTimer, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivCouponBgBottom = ivCouponBgBottom;
    this.ivCouponBgTop = ivCouponBgTop;
    this.ivCouponCoinRight = ivCouponCoinRight;
    this.ivCouponContent1 = ivCouponContent1;
    this.ivCouponTop = ivCouponTop;
    this.tvConfirm = tvConfirm;
    this.tvContentTitle = tvContentTitle;
    this.tvCount = tvCount;
    this.tvCouponDesc = tvCouponDesc;
    this.tvCouponTitle = tvCouponTitle;
    this.tvTimer = tvTimer;
    this.tvTitle = tvTitle;
  }

  /**
   * Takes DataBindingUtil's default component, which is null when none has been registered.
   */
  @NonNull
  public static StoreDialogCouponSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is false, root still shapes the new view's layout parameters; a null root
   * leaves the view without any.
   */
  @NonNull
  @Deprecated
  public static StoreDialogCouponSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StoreDialogCouponSuccessBinding>inflateInternal(inflater, R.layout.store_dialog_coupon_success, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so nothing is attached and no container layout parameters are
   * applied.
   */
  @NonNull
  public static StoreDialogCouponSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This is equivalent to the four-argument overload with a null root and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static StoreDialogCouponSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StoreDialogCouponSuccessBinding>inflateInternal(inflater, R.layout.store_dialog_coupon_success, null, false, component);
  }

  /**
   * Binds to a view that already holds the store_dialog_coupon_success hierarchy instead of
   * inflating a new one.
   */
  public static StoreDialogCouponSuccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StoreDialogCouponSuccessBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id chooses the binding class, and the result is cast to
    // StoreDialogCouponSuccessBinding.
    return (StoreDialogCouponSuccessBinding)bind(component, view, R.layout.store_dialog_coupon_success);
  }
}
