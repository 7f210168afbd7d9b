/*
 * Gives typed access to fourteen views of the fragment_login_ways_dialog layout: two
 * AirPanelFrameLayout containers, a CheckBox, a ConstraintLayout, a FrameLayout, four ImageViews
 * and five TextViews. Callers get an instance from inflate, which builds the tree, or from bind,
 * which wraps an existing one. Each short overload supplies the default component and delegates
 * toward ViewDataBinding, and the subclass passes the found views to the protected constructor,
 * which only stores them.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

import net.qiujuer.widget.airpanel.AirPanelFrameLayout;

/**
 * Abstract; the factories return the subclass registered for this layout, cast to this type.
 */
public abstract class FragmentLoginWaysDialogBinding extends ViewDataBinding {
  /**
   * Final fields are set once, so a binding always refers to the tree it was created from.
   */
  @NonNull
  public final AirPanelFrameLayout airPanelRoot;

  @NonNull
  public final AirPanelFrameLayout airPanelSubLayout;

  @NonNull
  public final CheckBox checkBoxAgreement;

  @NonNull
  public final ConstraintLayout clOtherWay;

  @NonNull
  public final FrameLayout flMain;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLoginQq;

  @NonNull
  public final ImageView ivLoginSina;

  @NonNull
  public final ImageView ivLoginWechat;

  @NonNull
  public final TextView tvBottomAgreement;

  @NonNull
  public final TextView tvBottomAgreement2;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Fields are assigned in argument order. ivBack, ivLoginQq, ivLoginSina and ivLoginWechat are
   * all ImageView, and five parameters are TextView, so a reordered call still compiles but binds
   * the wrong views.
   */
  protected FragmentLoginWaysDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AirPanelFrameLayout airPanelRoot,
      AirPanelFrameLayout airPanelSubLayout, CheckBox checkBoxAgreement,
      ConstraintLayout clOtherWay, FrameLayout flMain, ImageView ivBack, ImageView ivLoginQq,
      ImageView ivLoginSina, ImageView ivLoginWechat, TextView tvBottomAgreement,
      TextView tvBottomAgreement2, TextView tvDesc, TextView tvHeaderTitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.airPanelRoot = airPanelRoot;
    this.airPanelSubLayout = airPanelSubLayout;
    this.checkBoxAgreement = checkBoxAgreement;
    this.clOtherWay = clOtherWay;
    this.flMain = flMain;
    this.ivBack = ivBack;
    this.ivLoginQq = ivLoginQq;
    this.ivLoginSina = ivLoginSina;
    this.ivLoginWechat = ivLoginWechat;
    this.tvBottomAgreement = tvBottomAgreement;
    this.tvBottomAgreement2 = tvBottomAgreement2;
    this.tvDesc = tvDesc;
    this.tvHeaderTitle = tvHeaderTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates with no parent, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static FragmentLoginWaysDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToParent true adds the root to parent; false uses parent only for layout parameters.
   */
  @NonNull
  public static FragmentLoginWaysDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here, inflating R.layout.fragment_login_ways_dialog through
   * ViewDataBinding.inflateInternal and narrowing the result.
   */
  @Deprecated
  @NonNull
  public static FragmentLoginWaysDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (FragmentLoginWaysDialogBinding)ViewDataBinding.<FragmentLoginWaysDialogBinding>inflateInternal(inflater, R.layout.fragment_login_ways_dialog, parent, attachToParent, component);
  }

  /**
   * Same as the four-argument form with a null parent and no attaching.
   */
  @Deprecated
  @NonNull
  public static FragmentLoginWaysDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentLoginWaysDialogBinding)ViewDataBinding.<FragmentLoginWaysDialogBinding>inflateInternal(inflater, R.layout.fragment_login_ways_dialog, null, false, component);
  }

  /**
   * Wraps a tree already inflated from this layout, using the default component.
   */
  public static FragmentLoginWaysDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up the binding registered for this layout's id and narrows it.
   */
  @Deprecated
  public static FragmentLoginWaysDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLoginWaysDialogBinding)bind(component, view, R.layout.fragment_login_ways_dialog);
  }
}
