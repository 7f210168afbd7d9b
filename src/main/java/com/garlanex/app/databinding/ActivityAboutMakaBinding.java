/*
 * Declares the data-binding class for the activity_about_maka layout, exposing its toolbar and six
 * ConstraintLayouts as final fields. Its static inflate and bind methods reach
 * ViewDataBinding.inflateInternal or bind with that layout id, and the non-deprecated ones pass
 * DataBindingUtil's default component. The fields are filled by the constructor that
 * ActivityAboutMakaBindingImpl calls with the views it has mapped.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.MakaToolbar;

public abstract class ActivityAboutMakaBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout encourageLayout;

  @NonNull
  public final ConstraintLayout feedbackLayout;

  @NonNull
  public final ConstraintLayout shareLayout;

  @NonNull
  public final ConstraintLayout teamLayout;

  @NonNull
  public final ConstraintLayout versionLayout;

  @NonNull
  public final MakaToolbar toolbar;

  /**
   * The parameter order must match the order of the casts in ActivityAboutMakaBindingImpl's
   * constructor, since values are matched by position alone.
   */
  protected ActivityAboutMakaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ConstraintLayout encourageLayout,
      ConstraintLayout feedbackLayout, ConstraintLayout shareLayout, ConstraintLayout teamLayout,
      ConstraintLayout versionLayout, MakaToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.encourageLayout = encourageLayout;
    this.feedbackLayout = feedbackLayout;
    this.shareLayout = shareLayout;
    this.teamLayout = teamLayout;
    this.versionLayout = versionLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityAboutMakaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default binding component and otherwise behaves like the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutMakaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAboutMakaBinding>inflateInternal(inflater, R.layout.activity_about_maka, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutMakaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutMakaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a parent itself.
    return ViewDataBinding.<ActivityAboutMakaBinding>inflateInternal(inflater, R.layout.activity_about_maka, null, false, component);
  }

  public static ActivityAboutMakaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutMakaBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind for the activity_about_maka layout is cast to this type.
    return (ActivityAboutMakaBinding)bind(component, view, R.layout.activity_about_maka);
  }
}
