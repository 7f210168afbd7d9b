/*
 * Gives typed access to the view with id root_layout in popup_recycle_bin, plus the factories for
 * that layout's binding. The inflate overloads pass this layout's id to
 * ViewDataBinding.inflateInternal. bind routes an existing view through the mapper. Each way
 * yields PopupRecycleBinBindingImpl.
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
import android.widget.LinearLayout;

/**
 * Holds the views of popup_recycle_bin that have an id.
 */
public abstract class PopupRecycleBinBinding extends ViewDataBinding {
  /**
   * The LinearLayout with id root_layout. It is a child of the binding's root, a FrameLayout, not
   * the root itself.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * The subclass passes slot 1 of its bindings array as rootLayout.
   */
  protected PopupRecycleBinBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static PopupRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupRecycleBinBinding>inflateInternal(inflater, com.garlanex.recyclebin.R.layout.popup_recycle_bin, root, attachToRoot, component);
  }

  @NonNull
  public static PopupRecycleBinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: root null and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PopupRecycleBinBinding>inflateInternal(inflater, com.garlanex.recyclebin.R.layout.popup_recycle_bin, null, false, component);
  }

  public static PopupRecycleBinBinding bind(@NonNull View view) {
    // The view's root tag must be this layout's, or DataBinderMapperImpl throws.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupRecycleBinBinding bind(@NonNull View view, @Nullable Object component) {
    // Sound because the mapper returns PopupRecycleBinBindingImpl for this layout id.
    return (PopupRecycleBinBinding)bind(component, view, com.garlanex.recyclebin.R.layout.popup_recycle_bin);
  }
}
