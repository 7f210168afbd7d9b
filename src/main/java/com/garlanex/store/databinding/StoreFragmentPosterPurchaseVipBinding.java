/*
 * Exposes store_fragment_poster_purchase_vip's root_layout frame and title text as typed fields,
 * with static helpers to inflate the layout or bind an existing view.
 */
package com.garlanex.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

/**
 * Typed handle to the views of store_fragment_poster_purchase_vip. Each field is set once in the constructor.
 */
public abstract class StoreFragmentPosterPurchaseVipBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final TextView tvTitle;

  /**
   * Subclasses pass 0 for the local field count because nothing in the layout is observed.
   */
  protected StoreFragmentPosterPurchaseVipBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootLayout, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates with the default component and returns the concrete binding that the module's mapper
   * constructs for this layout.
   */
  @NonNull
  public static StoreFragmentPosterPurchaseVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<StoreFragmentPosterPurchaseVipBinding>inflateInternal(inflater, R.layout.store_fragment_poster_purchase_vip, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A null parent with attachToRoot false returns a detached root that the caller attaches itself.
   */
  @NonNull
  public static StoreFragmentPosterPurchaseVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Throws from the mapper when the view's tag is not this layout's root tag.
   */
  @NonNull
  public static StoreFragmentPosterPurchaseVipBinding bind(@NonNull View view) {
    return (StoreFragmentPosterPurchaseVipBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.store_fragment_poster_purchase_vip);
  }
}
