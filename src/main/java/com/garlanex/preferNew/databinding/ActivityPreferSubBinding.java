/*
 * Typed access to the five views with ids in the activity_prefer_sub layout: back icon, list,
 * description, skip text and title. Each static inflate or bind call passes that layout id to
 * ViewDataBinding, which returns the concrete binding; its constructor stores each view in a final
 * field. The single-argument inflate uses no parent and does not attach. The overloads without a
 * component use DataBindingUtil's default component.
 */
package com.garlanex.preferNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of activity_prefer_sub that have an id.
 */
public abstract class ActivityPreferSubBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvPrefer;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvTitle;

  /**
   * The Impl subclass passes 0 for _localFieldCount and casts bindings[1] through bindings[5] in
   * this parameter order, so ivBack must stay first and tvTitle last.
   */
  protected ActivityPreferSubBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, RecyclerView rvPrefer, TextView tvDesc, TextView tvSkip, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.rvPrefer = rvPrefer;
    this.tvDesc = tvDesc;
    this.tvSkip = tvSkip;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityPreferSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreferSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters and the view stays detached.
    return ViewDataBinding.<ActivityPreferSubBinding>inflateInternal(inflater, com.garlanex.preferNew.R.layout.activity_prefer_sub, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPreferSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreferSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and without attaching, so the caller adds the root, for example
    // as the content view.
    return ViewDataBinding.<ActivityPreferSubBinding>inflateInternal(inflater, com.garlanex.preferNew.R.layout.activity_prefer_sub, null, false, component);
  }

  public static ActivityPreferSubBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPreferSubBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an activity_prefer_sub layout, because the
    // binding is looked up by that layout id.
    return (ActivityPreferSubBinding)bind(component, view, com.garlanex.preferNew.R.layout.activity_prefer_sub);
  }
}
