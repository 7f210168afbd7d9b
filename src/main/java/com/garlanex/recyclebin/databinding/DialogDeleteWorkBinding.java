/*
 * Gives typed access to the four views with ids in dialog_delete_work, plus the ways to get a
 * binding for that layout. Each inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout's id. bind passes an existing view through the mapper, which returns
 * DialogDeleteWorkBindingImpl for it.
 */
package com.garlanex.recyclebin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of dialog_delete_work that have an id.
 */
public abstract class DialogDeleteWorkBinding extends ViewDataBinding {
  /**
   * Final and set only by the constructor.
   */
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvVip;

  /**
   * The order tvCancel, tvConfirm, tvDesc, tvVip must match slots 1 to 4 as the subclass casts
   * them.
   */
  protected DialogDeleteWorkBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvCancel, TextView tvConfirm, TextView tvDesc, TextView tvVip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvDesc = tvDesc;
    this.tvVip = tvVip;
  }

  @NonNull
  public static DialogDeleteWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDeleteWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogDeleteWorkBinding>inflateInternal(inflater, com.garlanex.recyclebin.R.layout.dialog_delete_work, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDeleteWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: root null, attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDeleteWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogDeleteWorkBinding>inflateInternal(inflater, com.garlanex.recyclebin.R.layout.dialog_delete_work, null, false, component);
  }

  public static DialogDeleteWorkBinding bind(@NonNull View view) {
    // The view's root must carry this layout's tag, or DataBinderMapperImpl throws.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogDeleteWorkBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the mapper returning DialogDeleteWorkBindingImpl for this layout id.
    return (DialogDeleteWorkBinding)bind(component, view, com.garlanex.recyclebin.R.layout.dialog_delete_work);
  }
}
