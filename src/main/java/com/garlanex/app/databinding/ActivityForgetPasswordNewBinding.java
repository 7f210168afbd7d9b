/*
 * Declares the data-binding class for the activity_forget_password_new layout, exposing its
 * fifteen views as final fields. These are three input EditTexts, three ImageViews, three
 * LinearLayouts, three TextViews, two divider Views and the root ConstraintLayout. The static
 * inflate and bind overloads reach ViewDataBinding.inflateInternal or bind with that layout id,
 * and the non-deprecated ones pass DataBindingUtil's default component. The fields are set once by
 * the constructor, which ActivityForgetPasswordNewBindingImpl calls with the views it found.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

public abstract class ActivityForgetPasswordNewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EditText accountInput;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView passwordHideButton;

  @NonNull
  public final LinearLayout codeLayout;

  @NonNull
  public final LinearLayout accountLayout;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final TextView loginTypeTitle;

  @NonNull
  public final TextView sendCodeText;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  /**
   * Views arrive by position only, so this parameter order has to match the order of the casts in
   * ActivityForgetPasswordNewBindingImpl's constructor; swapping two parameters of the same type
   * would compile but bind the wrong views.
   */
  protected ActivityForgetPasswordNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, EditText accountInput, EditText codeInput,
      EditText passwordInput, ImageView backButton, ImageView ivIcon, ImageView passwordHideButton,
      LinearLayout codeLayout, LinearLayout accountLayout, LinearLayout passwordLayout,
      TextView loginTypeTitle, TextView sendCodeText, TextView loginButton, View firstDivider,
      View secondDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.accountInput = accountInput;
    this.codeInput = codeInput;
    this.passwordInput = passwordInput;
    this.backButton = backButton;
    this.ivIcon = ivIcon;
    this.passwordHideButton = passwordHideButton;
    this.codeLayout = codeLayout;
    this.accountLayout = accountLayout;
    this.passwordLayout = passwordLayout;
    this.loginTypeTitle = loginTypeTitle;
    this.sendCodeText = sendCodeText;
    this.loginButton = loginButton;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
  }

  @NonNull
  public static ActivityForgetPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component and otherwise behaves like the four-argument
    // overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgetPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is not null, the inflated layout is added to root.
    return ViewDataBinding.<ActivityForgetPasswordNewBinding>inflateInternal(inflater, R.layout.activity_forget_password_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityForgetPasswordNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgetPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the caller must attach the returned
    // root view to a parent itself.
    return ViewDataBinding.<ActivityForgetPasswordNewBinding>inflateInternal(inflater, R.layout.activity_forget_password_new, null, false, component);
  }

  public static ActivityForgetPasswordNewBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityForgetPasswordNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result of ViewDataBinding.bind for the activity_forget_password_new layout is cast to
    // this type.
    return (ActivityForgetPasswordNewBinding)bind(component, view, R.layout.activity_forget_password_new);
  }
}
