/*
 * Typed access to one share-sheet row: its container, icon and content text, plus a nullable
 * ShareInfo slot. The static factories inflate fragment_bottom_sheet_share_item or attach to an
 * existing row view, and the default-component overloads forward DataBindingUtil's default
 * component. The subclass implements setShareInfo and copies the info's content into contentText
 * during its binding pass.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.neteditor.ShareInfo;

public abstract class FragmentBottomSheetShareItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView contentText;

  @NonNull
  public final ImageView imageView;

  /**
   * Set through setShareInfo and read by the subclass in its binding pass; while it is null the
   * row's text binds to null.
   */
  @Bindable
  protected ShareInfo shareInfo;

  protected FragmentBottomSheetShareItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, LinearLayout container,
      AppCompatTextView contentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.container = container;
    this.contentText = contentText;
  }

  /**
   * The subclass implementation marks the binding dirty and requests a rebind, so the row's text
   * follows the new info.
   */
  public abstract void setShareInfo(@Nullable ShareInfo shareInfo);

  @Nullable
  public ShareInfo getShareInfo() {
    return shareInfo;
  }

  @NonNull
  public static FragmentBottomSheetShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The no-component overload that forwards the default component to the explicit-component
    // inflate below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload with a parent ends here, with the row layout fixed.
    return ViewDataBinding.<FragmentBottomSheetShareItemBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_bottom_sheet_share_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomSheetShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so layout params come from the layout itself until the row is
    // added to a container.
    return ViewDataBinding.<FragmentBottomSheetShareItemBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_bottom_sheet_share_item, null, false, component);
  }

  public static FragmentBottomSheetShareItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomSheetShareItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Maps an existing row view against the row layout and returns it cast to this binding type.
    return (FragmentBottomSheetShareItemBinding)bind(component, view, com.garlanex.app.R.layout.fragment_bottom_sheet_share_item);
  }
}
