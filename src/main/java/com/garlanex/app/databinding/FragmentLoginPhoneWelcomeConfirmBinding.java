/*
 * Gives typed access to five views of the fragment_login_phone_welcome_confirm layout: a CardView
 * and four AppCompatTextView fields. Instances come from inflate, which builds the tree, or from
 * bind, which wraps an existing one. The short overloads add the default component and delegate,
 * and the subclass passes the found views to the protected constructor, which stores them.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

public abstract class FragmentLoginPhoneWelcomeConfirmBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardViewConfirm;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvConfirmHint;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Views are stored in argument order. tvCancel, tvConfirm, tvConfirmHint and tvTitle share one
   * type, so a swapped argument compiles but wires the wrong view.
   */
  protected FragmentLoginPhoneWelcomeConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardViewConfirm, AppCompatTextView tvCancel,
      AppCompatTextView tvConfirm, AppCompatTextView tvConfirmHint, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardViewConfirm = cardViewConfirm;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvConfirmHint = tvConfirmHint;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates with no parent, so the root is detached and the caller must add getRoot() to a
   * hierarchy.
   */
  @NonNull
  public static FragmentLoginPhoneWelcomeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToParent true adds the root to parent; false uses parent only for layout parameters.
   */
  @NonNull
  public static FragmentLoginPhoneWelcomeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here, inflating R.layout.fragment_login_phone_welcome_confirm
   * through ViewDataBinding.inflateInternal and narrowing the result to this type.
   */
  @Deprecated
  @NonNull
  public static FragmentLoginPhoneWelcomeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (FragmentLoginPhoneWelcomeConfirmBinding)ViewDataBinding.<FragmentLoginPhoneWelcomeConfirmBinding>inflateInternal(inflater, R.layout.fragment_login_phone_welcome_confirm, parent, attachToParent, component);
  }

  /**
   * Same as the four-argument form with a null parent and no attaching.
   */
  @Deprecated
  @NonNull
  public static FragmentLoginPhoneWelcomeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentLoginPhoneWelcomeConfirmBinding)ViewDataBinding.<FragmentLoginPhoneWelcomeConfirmBinding>inflateInternal(inflater, R.layout.fragment_login_phone_welcome_confirm, null, false, component);
  }

  /**
   * Wraps a tree already inflated from this layout, using the default component.
   */
  public static FragmentLoginPhoneWelcomeConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up the binding registered for this layout's id and narrows it.
   */
  @Deprecated
  public static FragmentLoginPhoneWelcomeConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentLoginPhoneWelcomeConfirmBinding)bind(component, view, R.layout.fragment_login_phone_welcome_confirm);
  }
}
