/*
 * Declares the four views of the top coupon tips popup in the editor (the up arrow, the close
 * icon, the content row and its text) and the factories that produce a binding for that layout.
 * Both inflate overloads reach ViewDataBinding.inflateInternal with the default binding component,
 * and bind wraps a view that is already inflated. StorePopupCouponTipsEditorTopBindingImpl fills
 * the fields from the layout.
 */
package com.garlanex.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

/**
 * Typed handle to the views of store_popup_coupon_tips_editor_top. Each field is set once in the constructor.
 */
public abstract class StorePopupCouponTipsEditorTopBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivArrowUp;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvContent;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the subclass passes 0 since it watches no
   * fields.
   */
  protected StorePopupCouponTipsEditorTopBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivArrowUp, ImageView ivClose, LinearLayout llContent, TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrowUp = ivArrowUp;
    this.ivClose = ivClose;
    this.llContent = llContent;
    this.tvContent = tvContent;
  }

  @NonNull
  public static StorePopupCouponTipsEditorTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the layout is added to root before the binding returns.
    return ViewDataBinding.<StorePopupCouponTipsEditorTopBinding>inflateInternal(inflater, R.layout.store_popup_coupon_tips_editor_top, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StorePopupCouponTipsEditorTopBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means LayoutInflater drops the root's layout params, and the caller must size the
    // view it adds.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StorePopupCouponTipsEditorTopBinding bind(@NonNull View view) {
    // The cast holds only for the root view of store_popup_coupon_tips_editor_top.
    return (StorePopupCouponTipsEditorTopBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.store_popup_coupon_tips_editor_top);
  }
}
