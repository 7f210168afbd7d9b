/*
 * Typed access to the five views with ids in the opencut_dialog_matting_count layout. Each static
 * inflate or bind call passes that layout id to ViewDataBinding, which returns the concrete
 * binding; its constructor then stores each view in a final field. The overloads without a
 * component argument use DataBindingUtil's default component and forward to the deprecated
 * overloads that take one.
 */
package com.garlanex.opencut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of opencut_dialog_matting_count that have an id.
 */
public abstract class OpencutDialogMattingCountBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * The Impl subclass passes 0 for _localFieldCount because nothing observable is bound. It casts
   * each view from its mapped bindings array in the same order as these parameters.
   */
  protected OpencutDialogMattingCountBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivClose, TextView tvCancel, TextView tvConfirm, TextView tvTips, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static OpencutDialogMattingCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpencutDialogMattingCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<OpencutDialogMattingCountBinding>inflateInternal(inflater, com.garlanex.opencut.R.layout.opencut_dialog_matting_count, root, attachToRoot, component);
  }

  public static OpencutDialogMattingCountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OpencutDialogMattingCountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an opencut_dialog_matting_count layout, because
    // the binding is looked up by that layout id.
    return (OpencutDialogMattingCountBinding)bind(component, view, com.garlanex.opencut.R.layout.opencut_dialog_matting_count);
  }
}
