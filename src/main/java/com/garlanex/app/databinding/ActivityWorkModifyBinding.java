/*
 * Abstract binding for the work-modify layout: a subclass finds and casts the views, and the
 * constructor stores them unchanged. The model lives here as mModel, but only a subclass writes it
 * through setModel; getModel just reads it back and returns null before the first setModel. Both
 * the inflate and the bind factories use the default binding component and the
 * activity_work_modify layout id.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;
import com.garlanex.app.store.model.WorkModifyModel;

/**
 * Data binding base for activity_work_modify (the work's title, description and share image): its
 * views by id and the model variable, the screen's WorkModifyModel.
 */
public abstract class ActivityWorkModifyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final EditText etContentEdit;

  @NonNull
  public final EditText etTitleEdit;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRecharge;

  @NonNull
  public final ImageView ivShareImage;

  @NonNull
  public final TextView tvContentCharacters;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvShareChangeImage;

  @NonNull
  public final TextView tvShareSetting;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserGuideLink;

  @Nullable
  protected WorkModifyModel mModel;

  /**
   * Views are stored in argument order, and several share a type (three ImageViews, seven
   * TextViews), so a swapped argument would still compile but hold the wrong view.
   */
  protected ActivityWorkModifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llContainer, EditText etContentEdit, EditText etTitleEdit, ImageView ivBack, ImageView ivRecharge, ImageView ivShareImage, TextView tvContentCharacters, TextView tvPreview, TextView tvSave, TextView tvShareChangeImage, TextView tvShareSetting, TextView tvTitle, TextView tvUserGuideLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContainer = llContainer;
    this.etContentEdit = etContentEdit;
    this.etTitleEdit = etTitleEdit;
    this.ivBack = ivBack;
    this.ivRecharge = ivRecharge;
    this.ivShareImage = ivShareImage;
    this.tvContentCharacters = tvContentCharacters;
    this.tvPreview = tvPreview;
    this.tvSave = tvSave;
    this.tvShareChangeImage = tvShareChangeImage;
    this.tvShareSetting = tvShareSetting;
    this.tvTitle = tvTitle;
    this.tvUserGuideLink = tvUserGuideLink;
  }

  /**
   * The implementation stores the model and schedules a rebind.
   */
  public abstract void setModel(@Nullable WorkModifyModel model);

  @Nullable
  public WorkModifyModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityWorkModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates through the default component; with attachToRoot false, root only lends layout
    // parameters.
    return ViewDataBinding.<ActivityWorkModifyBinding>inflateInternal(inflater, R.layout.activity_work_modify, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityWorkModifyBinding bind(@NonNull View view) {
    // The cast relies on view being the root of an activity_work_modify layout.
    return (ActivityWorkModifyBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_work_modify);
  }
}
