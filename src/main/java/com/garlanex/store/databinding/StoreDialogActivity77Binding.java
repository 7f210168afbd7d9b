/*
 * Gives typed access to the five views of the store_dialog_activity_7_7 layout and offers static
 * factories that either inflate that layout or wrap a view that already contains it. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.store_dialog_activity_7_7, and
 * both bind overloads end in ViewDataBinding.bind with the same id. Because the class is abstract,
 * the object returned is always a subclass such as StoreDialogActivity77BindingImpl, which finds
 * the views and passes them to the constructor here. The view fields are final and set once, so
 * they keep pointing at the same views for the binding's whole life.
 */
package com.garlanex.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.store.R;

public abstract class StoreDialogActivity77Binding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageButton ivClose;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only subclasses reach this constructor, and they pass the views in this exact parameter order.
   * _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it;
   * StoreDialogActivity77BindingImpl passes 0.
   */
  protected StoreDialogActivity77Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBg, ImageButton ivClose, ImageView ivConfirm, TextView tvDesc,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.ivConfirm = ivConfirm;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  /**
   * Uses whatever component DataBindingUtil holds as its default, which is null unless one was
   * registered. When attachToRoot is true the new hierarchy is added to root, but the binding is
   * returned either way.
   */
  @NonNull
  public static StoreDialogActivity77Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root also supplies layout parameters for the inflated view when attachToRoot is false; a null
   * root gives the view none.
   */
  @NonNull
  @Deprecated
  public static StoreDialogActivity77Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StoreDialogActivity77Binding>inflateInternal(inflater, R.layout.store_dialog_activity_7_7, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is neither attached to a container nor given its
   * layout parameters.
   */
  @NonNull
  public static StoreDialogActivity77Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StoreDialogActivity77Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StoreDialogActivity77Binding>inflateInternal(inflater, R.layout.store_dialog_activity_7_7, null, false, component);
  }

  /**
   * Wraps a view that already holds the store_dialog_activity_7_7 hierarchy instead of inflating a
   * new one.
   */
  public static StoreDialogActivity77Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StoreDialogActivity77Binding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class, and the result is cast to this type.
    return (StoreDialogActivity77Binding)bind(component, view, R.layout.store_dialog_activity_7_7);
  }
}
