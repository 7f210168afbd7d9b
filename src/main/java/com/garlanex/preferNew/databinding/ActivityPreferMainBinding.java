/*
 * Typed access to rv_prefer and tv_skip in the activity_prefer_main layout. Each static inflate or
 * bind call passes that layout id to ViewDataBinding, which returns the concrete binding; its
 * constructor then stores both views in final fields. Unlike a plain dialog binding, this class
 * adds a single-argument inflate that has no parent and does not attach.
 */
package com.garlanex.preferNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of activity_prefer_main that have an id.
 */
public abstract class ActivityPreferMainBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvPrefer;

  @NonNull
  public final TextView tvSkip;

  /**
   * The Impl subclass passes 0 for _localFieldCount and hands over bindings[1] as the RecyclerView
   * and bindings[2] as the TextView, matching this parameter order.
   */
  protected ActivityPreferMainBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvPrefer, TextView tvSkip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvPrefer = rvPrefer;
    this.tvSkip = tvSkip;
  }

  @NonNull
  public static ActivityPreferMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreferMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<ActivityPreferMainBinding>inflateInternal(inflater, com.garlanex.preferNew.R.layout.activity_prefer_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPreferMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreferMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root gets no layout parameters from a container and
    // must be added somewhere by the caller.
    return ViewDataBinding.<ActivityPreferMainBinding>inflateInternal(inflater, com.garlanex.preferNew.R.layout.activity_prefer_main, null, false, component);
  }

  public static ActivityPreferMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPreferMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an activity_prefer_main layout, because the
    // binding is looked up by that layout id.
    return (ActivityPreferMainBinding)bind(component, view, com.garlanex.preferNew.R.layout.activity_prefer_main);
  }
}
