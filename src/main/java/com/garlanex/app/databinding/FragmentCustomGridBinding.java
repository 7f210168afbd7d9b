/*
 * Abstract binding for fragment_custom_grid: a subclass looks up and casts the nine views and
 * passes them to the constructor, which stores them unchanged. getDialogViewModel returns the
 * dialogViewModel field, which stays null until a subclass sets it. All the inflate overloads end
 * in inflateInternal with this layout id, and the bind overloads cast the result of the base bind
 * lookup.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.store.model.CustomDialogViewModel;

/**
 * Holds the views of fragment_custom_grid (the second step of the role choice) and the bindable
 * dialogViewModel. Subclasses do the view lookup and implement setDialogViewModel.
 */
public abstract class FragmentCustomGridBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivBg2;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvTopList;

  @NonNull
  public final TextView tvLastStep;

  @NonNull
  public final TextView tvNextStep;

  @NonNull
  public final TextView tvTopSmallTitle;

  @NonNull
  public final TextView tvTopTitle;

  /**
   * Written only through setDialogViewModel in a subclass, so it stays null until then.
   */
  @Bindable
  protected CustomDialogViewModel dialogViewModel;

  /**
   * Views are assigned in argument order; ivBg and ivBg2 are both ImageViews and four TextViews
   * follow, so a swapped argument would compile but hold the wrong view.
   */
  protected FragmentCustomGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBg, ImageView ivBg2, ImageView ivClose, ConstraintLayout rootLayout,
      RecyclerView rvTopList, TextView tvLastStep, TextView tvNextStep, TextView tvTopSmallTitle,
      TextView tvTopTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBg = ivBg;
    this.ivBg2 = ivBg2;
    this.ivClose = ivClose;
    this.rootLayout = rootLayout;
    this.rvTopList = rvTopList;
    this.tvLastStep = tvLastStep;
    this.tvNextStep = tvNextStep;
    this.tvTopSmallTitle = tvTopSmallTitle;
    this.tvTopTitle = tvTopTitle;
  }

  public abstract void setDialogViewModel(@Nullable CustomDialogViewModel dialogViewModel);

  @Nullable
  public CustomDialogViewModel getDialogViewModel() {
    return dialogViewModel;
  }

  @NonNull
  public static FragmentCustomGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; root lends layout parameters even when the view is not
    // attached to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCustomGridBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_custom_grid, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view has no parent layout parameters until it is added to a
    // container.
    return ViewDataBinding.<FragmentCustomGridBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_custom_grid, null, false, component);
  }

  public static FragmentCustomGridBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCustomGridBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a fragment_custom_grid layout.
    return (FragmentCustomGridBinding)bind(component, view, com.garlanex.app.R.layout.fragment_custom_grid);
  }
}
