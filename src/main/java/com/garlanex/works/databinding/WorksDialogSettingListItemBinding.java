/*
 * Gives typed access to the list item's icon, its switch and its two text views. The binding can
 * be created either by inflating the layout or by binding a view that is already inflated. Each
 * overload without a component passes DataBindingUtil's default component to the deprecated
 * overload that takes one, and that overload hands the layout id to ViewDataBinding.
 */
package com.garlanex.works.databinding;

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
import androidx.appcompat.widget.SwitchCompat;

/**
 * Holds the views of works_dialog_setting_list_item that have an id.
 */
public abstract class WorksDialogSettingListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final SwitchCompat shCheck;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * The fields are final and are set once here from the views that the subclass finds.
   * _localFieldCount tells the base class how many observable fields it tracks.
   */
  protected WorksDialogSettingListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivIcon, SwitchCompat shCheck, TextView tvContent, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.shCheck = shCheck;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static WorksDialogSettingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is given but attachToRoot is false, root only supplies the layout params for the
    // new view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorksDialogSettingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WorksDialogSettingListItemBinding>inflateInternal(inflater, com.garlanex.works.R.layout.works_dialog_setting_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static WorksDialogSettingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorksDialogSettingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout_ attributes of the XML root are not turned into layout
    // params here.
    return ViewDataBinding.<WorksDialogSettingListItemBinding>inflateInternal(inflater, com.garlanex.works.R.layout.works_dialog_setting_list_item, null, false, component);
  }

  public static WorksDialogSettingListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorksDialogSettingListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper checks the view's tag against this layout and throws on a
    // mismatch.
    return (WorksDialogSettingListItemBinding)bind(component, view, com.garlanex.works.R.layout.works_dialog_setting_list_item);
  }
}
