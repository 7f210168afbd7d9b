/*
 * Holds typed references to the five views of the fragment_bottom_custom_dialog layout, plus a
 * nullable CustomDialogViewModel slot. The static inflate and bind factories all delegate to
 * ViewDataBinding, and they hand back the concrete subclass that fills these fields. The
 * default-component overloads pass DataBindingUtil's default component to the deprecated overloads
 * that take an explicit component. Callers read the view fields directly, and store the model
 * through the abstract setter, which the subclass implements.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.view.TopCropImageView;
import com.garlanex.app.store.model.CustomDialogViewModel;

public abstract class FragmentBottomCustomDialogBinding extends ViewDataBinding {
  @NonNull
  public final TopCropImageView backgroundImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final AppCompatTextView smallTitle;

  @NonNull
  public final AppCompatTextView title;

  @Bindable
  protected CustomDialogViewModel viewModel;

  protected FragmentBottomCustomDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TopCropImageView backgroundImage, ImageView closeImage,
      RecyclerView listView, AppCompatTextView smallTitle, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImage = backgroundImage;
    this.closeImage = closeImage;
    this.listView = listView;
    this.smallTitle = smallTitle;
    this.title = title;
  }

  /**
   * Implemented by the concrete subclass; the layout's variable id is routed here through
   * setVariable.
   */
  public abstract void setViewModel(@Nullable CustomDialogViewModel viewModel);

  @Nullable
  public CustomDialogViewModel getViewModel() {
    return viewModel;
  }

  /**
   * When root is given, its layout params are applied to the inflated root view; attachToRoot then
   * decides whether the view is also added to root.
   */
  @NonNull
  public static FragmentBottomCustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomCustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here with the same layout resource, so the returned binding always
    // matches fragment_bottom_custom_dialog.
    return ViewDataBinding.<FragmentBottomCustomDialogBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_bottom_custom_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomCustomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomCustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentBottomCustomDialogBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_bottom_custom_dialog, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout rather than inflating a new one.
   */
  public static FragmentBottomCustomDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomCustomDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is passed so the library maps the existing view hierarchy against this layout
    // before casting the result to this type.
    return (FragmentBottomCustomDialogBinding)bind(component, view, com.garlanex.app.R.layout.fragment_bottom_custom_dialog);
  }
}
