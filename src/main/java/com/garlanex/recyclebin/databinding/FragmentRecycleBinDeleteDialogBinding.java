/*
 * Gives typed access to the cancel and confirm views of fragment_recycle_bin_delete_dialog, plus
 * the factories for a binding of that layout. The inflate overloads pass this layout's resource id
 * to ViewDataBinding.inflateInternal. bind sends an existing view through the mapper. Both routes
 * yield FragmentRecycleBinDeleteDialogBindingImpl, whose constructor fills the two fields.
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
 * Holds the views of fragment_recycle_bin_delete_dialog that have an id.
 */
public abstract class FragmentRecycleBinDeleteDialogBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never reassigned.
   */
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * tvCancel and tvConfirm must arrive in this order: the subclass passes slot 1 then slot 2.
   */
  protected FragmentRecycleBinDeleteDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvCancel, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static FragmentRecycleBinDeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component and otherwise passes its arguments on unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecycleBinDeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecycleBinDeleteDialogBinding>inflateInternal(inflater, com.garlanex.recyclebin.R.layout.fragment_recycle_bin_delete_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecycleBinDeleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent view: the same as root null and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecycleBinDeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRecycleBinDeleteDialogBinding>inflateInternal(inflater, com.garlanex.recyclebin.R.layout.fragment_recycle_bin_delete_dialog, null, false, component);
  }

  public static FragmentRecycleBinDeleteDialogBinding bind(@NonNull View view) {
    // For a view inflated from this layout; a root tag for another layout makes
    // DataBinderMapperImpl throw.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecycleBinDeleteDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is sound because the mapper builds FragmentRecycleBinDeleteDialogBindingImpl for
    // this layout id.
    return (FragmentRecycleBinDeleteDialogBinding)bind(component, view, com.garlanex.recyclebin.R.layout.fragment_recycle_bin_delete_dialog);
  }
}
