/*
 * Gives typed access to the setting dialog's header views, its list and its background, and
 * carries one bindable variable, a WorkSettingViewModel. setViewModel is left to the subclass, and
 * getViewModel returns whatever is stored in mViewModel. Creation runs through inflate and bind
 * overloads, and each default-component overload delegates to the deprecated overload that takes a
 * component.
 */
package com.garlanex.works.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garlanex.works.works.WorkSettingViewModel;

/**
 * Holds the views of works_work_setting_dialog that have an id and its variables.
 */
public abstract class WorksWorkSettingDialogBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout clContent;

  @NonNull
  public final FrameLayout clTop;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivModify;

  @NonNull
  public final ImageView ivPromote;

  @NonNull
  public final LinearLayout llHit;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  /**
   * viewBg is typed as a plain View, so any view class used there in the layout fits.
   */
  @NonNull
  public final View viewBg;

  @Bindable
  protected WorkSettingViewModel mViewModel;

  protected WorksWorkSettingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout clContent, FrameLayout clTop, ImageView ivIcon, ImageView ivModify, ImageView ivPromote, LinearLayout llHit, RecyclerView rvList, TextView tvTitle, TextView tvType, View viewBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContent = clContent;
    this.clTop = clTop;
    this.ivIcon = ivIcon;
    this.ivModify = ivModify;
    this.ivPromote = ivPromote;
    this.llHit = llHit;
    this.rvList = rvList;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
    this.viewBg = viewBg;
  }

  public abstract void setViewModel(@Nullable WorkSettingViewModel viewModel);

  @Nullable
  public WorkSettingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static WorksWorkSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless the app has installed one
    // with setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorksWorkSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WorksWorkSettingDialogBinding>inflateInternal(inflater, com.garlanex.works.R.layout.works_work_setting_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static WorksWorkSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorksWorkSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root is detached and gets no layout params from its XML layout_
    // attributes.
    return ViewDataBinding.<WorksWorkSettingDialogBinding>inflateInternal(inflater, com.garlanex.works.R.layout.works_work_setting_dialog, null, false, component);
  }

  public static WorksWorkSettingDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorksWorkSettingDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // bind asks the module's mapper for this layout id, and the mapper rejects a view whose tag is
    // not layout/works_work_setting_dialog_0. So the cast cannot fail on a tagged view from
    // another layout.
    return (WorksWorkSettingDialogBinding)bind(component, view, com.garlanex.works.R.layout.works_work_setting_dialog);
  }
}
