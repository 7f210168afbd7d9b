/*
 * Gives typed access to the three views of the permission-denied dialog layout. The inflate
 * overloads build the layout and bind attaches to a view that already exists; both go through
 * ViewDataBinding with DataBindingUtil's default component unless one is passed. The generated
 * Impl subclass finds the views and fills the final fields through the protected constructor. Only
 * the deprecated overloads that take a component do the work; the others just pass the default
 * component on to them.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of dialog_permission_deny: the close button, cancel and confirm (go to the
 * app's settings). The layout declares no variables.
 */
public abstract class DialogPermissionDenyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * The subclass has already found the views and hands them in; _localFieldCount is the number of
   * observed fields, which the Impl passes as 0.
   */
  protected DialogPermissionDenyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, TextView tvCancel, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static DialogPermissionDenyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPermissionDenyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; when attachToRoot is false,
    // root only supplies layout parameters and the tree is not added to it.
    return ViewDataBinding.<DialogPermissionDenyBinding>inflateInternal(inflater, com.garlanex.app.R.layout.dialog_permission_deny, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPermissionDenyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPermissionDenyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must place the returned root in its window or
    // dialog itself.
    return ViewDataBinding.<DialogPermissionDenyBinding>inflateInternal(inflater, com.garlanex.app.R.layout.dialog_permission_deny, null, false, component);
  }

  public static DialogPermissionDenyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPermissionDenyBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a dialog_permission_deny layout for this cast to hold.
    return (DialogPermissionDenyBinding)bind(component, view, com.garlanex.app.R.layout.dialog_permission_deny);
  }
}
