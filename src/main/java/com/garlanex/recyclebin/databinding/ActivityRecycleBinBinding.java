/*
 * Declares typed access to the twelve views with ids in activity_recycle_bin, plus the static
 * entry points that create a binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout's resource id. bind hands an existing view to
 * the mapper. Either way the object returned is the ActivityRecycleBinBindingImpl subclass, which
 * fills these fields from the view tree.
 */
package com.garlanex.recyclebin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of activity_recycle_bin that have an id.
 */
public abstract class ActivityRecycleBinBinding extends ViewDataBinding {
  /**
   * The view fields are final and assigned only in the constructor, so a binding keeps pointing at
   * the views it was built with.
   */
  @NonNull
  public final FrameLayout flTips;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView rvRecycleBin;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvExtendTime;

  @NonNull
  public final TextView tvRecover;

  @NonNull
  public final TextView tvSelector;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvWorksCount;

  /**
   * The subclass passes 0 for _localFieldCount. The view parameters must come in the same order as
   * the subclass's casts of slots 1 to 12.
   */
  protected ActivityRecycleBinBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flTips, ImageView ivBack, LinearLayout llBottom, LinearLayout llEmpty, RecyclerView rvRecycleBin, TextView tvDelete, TextView tvDesc, TextView tvExtendTime, TextView tvRecover, TextView tvSelector, TextView tvTips, TextView tvWorksCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flTips = flTips;
    this.ivBack = ivBack;
    this.llBottom = llBottom;
    this.llEmpty = llEmpty;
    this.rvRecycleBin = rvRecycleBin;
    this.tvDelete = tvDelete;
    this.tvDesc = tvDesc;
    this.tvExtendTime = tvExtendTime;
    this.tvRecover = tvRecover;
    this.tvSelector = tvSelector;
    this.tvTips = tvTips;
    this.tvWorksCount = tvWorksCount;
  }

  /**
   * Uses DataBindingUtil's default component. With a parent root the layout's root takes its
   * layout params from it, and attachToRoot also adds it as a child.
   */
  @NonNull
  public static ActivityRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates by layout id and returns the binding made for the result; the type
    // argument only casts it.
    return ViewDataBinding.<ActivityRecycleBinBinding>inflateInternal(inflater, com.garlanex.recyclebin.R.layout.activity_recycle_bin, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRecycleBinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: root null and attachToRoot false, as in the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRecycleBinBinding>inflateInternal(inflater, com.garlanex.recyclebin.R.layout.activity_recycle_bin, null, false, component);
  }

  /**
   * For a view already inflated from activity_recycle_bin; a view whose root tag names another
   * layout fails the tag check in DataBinderMapperImpl.
   */
  public static ActivityRecycleBinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRecycleBinBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns ActivityRecycleBinBindingImpl for this layout id.
    return (ActivityRecycleBinBinding)bind(component, view, com.garlanex.recyclebin.R.layout.activity_recycle_bin);
  }
}
