/*
 * Abstract data-binding holder for the layout_item_add_rv_item layout, exposing its five views as
 * public final fields. The static inflate overloads inflate that layout through
 * ViewDataBinding.inflateInternal, and the bind overloads attach to a hierarchy that has already
 * been inflated. Overloads without a component argument pass DataBindingUtil.getDefaultComponent()
 * on to their deprecated counterparts, which do the work. A concrete subclass finds the views and
 * hands them to the protected constructor.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

public abstract class LayoutItemAddRvItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final AppCompatTextView tvExtra;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Called by the concrete binding with views already found in the inflated layout;
   * _localFieldCount is the number of observable fields the binding tracks and goes straight to
   * ViewDataBinding.
   */
  protected LayoutItemAddRvItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clContainer, ConstraintLayout clContentContainer, ImageView ivIcon,
      AppCompatTextView tvExtra, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContainer = clContainer;
    this.clContentContainer = clContentContainer;
    this.ivIcon = ivIcon;
    this.tvExtra = tvExtra;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutItemAddRvItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutItemAddRvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned binding's root view is not
    // added to any ViewGroup, and the caller must add it.
    return (LayoutItemAddRvItemBinding)ViewDataBinding.<LayoutItemAddRvItemBinding>inflateInternal(inflater, R.layout.layout_item_add_rv_item, null, false, component);
  }

  @NonNull
  public static LayoutItemAddRvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutItemAddRvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same as the two-argument form, except that the caller supplies a parent for layout params
    // and chooses whether the view is attached to it.
    return (LayoutItemAddRvItemBinding)ViewDataBinding.<LayoutItemAddRvItemBinding>inflateInternal(inflater, R.layout.layout_item_add_rv_item, root, attachToRoot, component);
  }

  public static LayoutItemAddRvItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutItemAddRvItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds a binding over existing views instead of inflating; the layout id tells data binding
    // which layout the view must have come from.
    return (LayoutItemAddRvItemBinding)bind(component, view, R.layout.layout_item_add_rv_item);
  }
}
