/*
 * Typed access to the share sheet layout's list and content text, plus a nullable ShareDataModel
 * slot. The static factories inflate fragment_bottom_sheet_share or attach to an existing view,
 * and the no-component overloads forward DataBindingUtil's default component. The concrete
 * subclass implements setShareData and uses the stored model to drive two-way text binding on
 * contentText.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.store.model.ShareDataModel;

public abstract class FragmentBottomSheetShareBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView contentText;

  @NonNull
  public final RecyclerView listView;

  /**
   * Holds the model the subclass reads in its binding pass; it stays null until setShareData runs,
   * and while null the text is bound to null.
   */
  @Bindable
  protected ShareDataModel shareData;

  protected FragmentBottomSheetShareBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView listView, AppCompatTextView contentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.contentText = contentText;
  }

  /**
   * The subclass must also mark itself dirty and rebind, so that the text follows the new model.
   */
  public abstract void setShareData(@Nullable ShareDataModel shareData);

  @Nullable
  public ShareDataModel getShareData() {
    return shareData;
  }

  @NonNull
  public static FragmentBottomSheetShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit-component path used by the three-argument inflate; it always inflates
    // fragment_bottom_sheet_share.
    return ViewDataBinding.<FragmentBottomSheetShareBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_bottom_sheet_share, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomSheetShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root view
    // itself.
    return ViewDataBinding.<FragmentBottomSheetShareBinding>inflateInternal(inflater, com.garlanex.app.R.layout.fragment_bottom_sheet_share, null, false, component);
  }

  public static FragmentBottomSheetShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomSheetShareBinding bind(@NonNull View view, @Nullable Object component)
  {
    // Maps an already-inflated view against this layout, then casts the result to this binding
    // type.
    return (FragmentBottomSheetShareBinding)bind(component, view, com.garlanex.app.R.layout.fragment_bottom_sheet_share);
  }
}
