/*
 * Gives typed access to the three views of the layout_item_add_content_actvity layout: a root
 * ConstraintLayout, a RecyclerView and an AppCompatTextView. Instances come from inflate or bind.
 * The short overloads supply the default component and delegate, and the subclass passes the found
 * views to the protected constructor.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;

public abstract class LayoutItemAddContentActvityBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Stores the views in argument order; the three parameter types differ, so a swapped argument
   * fails to compile.
   */
  protected LayoutItemAddContentActvityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, RecyclerView rvList,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.rvList = rvList;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates with no parent, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static LayoutItemAddContentActvityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToParent true adds the root to parent; false uses parent only for layout parameters.
   */
  @NonNull
  public static LayoutItemAddContentActvityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here, inflating R.layout.layout_item_add_content_actvity through
   * ViewDataBinding.inflateInternal.
   */
  @Deprecated
  @NonNull
  public static LayoutItemAddContentActvityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (LayoutItemAddContentActvityBinding)ViewDataBinding.<LayoutItemAddContentActvityBinding>inflateInternal(inflater, R.layout.layout_item_add_content_actvity, parent, attachToParent, component);
  }

  /**
   * Same as the four-argument form with a null parent and no attaching.
   */
  @Deprecated
  @NonNull
  public static LayoutItemAddContentActvityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (LayoutItemAddContentActvityBinding)ViewDataBinding.<LayoutItemAddContentActvityBinding>inflateInternal(inflater, R.layout.layout_item_add_content_actvity, null, false, component);
  }

  /**
   * Wraps a tree already inflated from this layout, using the default component.
   */
  public static LayoutItemAddContentActvityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up the binding registered for this layout's id and narrows it.
   */
  @Deprecated
  public static LayoutItemAddContentActvityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutItemAddContentActvityBinding)bind(component, view, R.layout.layout_item_add_content_actvity);
  }
}
