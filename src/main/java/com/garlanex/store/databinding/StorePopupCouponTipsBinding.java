/*
 * Declares the three views of the coupon tips popup (two arrow images and the content text) and
 * the factories that produce a binding for that layout. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with the default binding component, and bind wraps a view that
 * was already inflated; StorePopupCouponTipsBindingImpl fills the fields.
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

/**
 * Typed handle to the views of store_popup_coupon_tips. Each field is set once in the constructor.
 */
public abstract class StorePopupCouponTipsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivArrowLeft;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final TextView tvContent;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; the subclass passes 0 because it
   * watches nothing.
   */
  protected StorePopupCouponTipsBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivArrowLeft, ImageView ivArrowRight, TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrowLeft = ivArrowLeft;
    this.ivArrowRight = ivArrowRight;
    this.tvContent = tvContent;
  }

  @NonNull
  public static StorePopupCouponTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the layout is added to root before its binding is returned.
    return ViewDataBinding.<StorePopupCouponTipsBinding>inflateInternal(inflater, R.layout.store_popup_coupon_tips, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StorePopupCouponTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root's layout params, so the caller sizes the
    // view when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StorePopupCouponTipsBinding bind(@NonNull View view) {
    // The cast holds only when view is the root of store_popup_coupon_tips.
    return (StorePopupCouponTipsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.store_popup_coupon_tips);
  }
}
