/*
 * Exposes the four id-bearing views of the store_fragment_coupon_guide_bottom layout as typed
 * fields, with static helpers to inflate the layout or bind an existing view. The concrete
 * subclass supplies the views from its mapped array.
 */
package com.garlanex.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

/**
 * Typed handle to the views of store_fragment_coupon_guide_bottom. Each field is set once in the constructor.
 */
public abstract class StoreFragmentCouponGuideBottomBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView tvButton;

  @NonNull
  public final TextView tvTitle;

  /**
   * The subclass passes 0 as the local field count, since its layout observes nothing.
   */
  protected StoreFragmentCouponGuideBottomBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clContent, ImageView closeButton, TextView tvButton, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContent = clContent;
    this.closeButton = closeButton;
    this.tvButton = tvButton;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates through the data-binding library with the default component, so the object returned
   * is the concrete binding that DataBinderMapperImpl constructs for this layout.
   */
  @NonNull
  public static StoreFragmentCouponGuideBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<StoreFragmentCouponGuideBottomBinding>inflateInternal(inflater, R.layout.store_fragment_coupon_guide_bottom, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent and attachToRoot false, the root comes back detached, and the caller must add
   * it to a hierarchy itself.
   */
  @NonNull
  public static StoreFragmentCouponGuideBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Goes through the mapper, which throws when the view's tag is not this layout's root tag.
   */
  @NonNull
  public static StoreFragmentCouponGuideBottomBinding bind(@NonNull View view) {
    return (StoreFragmentCouponGuideBottomBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.store_fragment_coupon_guide_bottom);
  }
}
