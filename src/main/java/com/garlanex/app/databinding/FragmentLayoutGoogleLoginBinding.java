/*
 * Declares the typed handles of the Google/WeChat login layout and its login view model. It offers
 * two entry points: inflate builds the tree from the layout resource, and bind attaches to a tree
 * that already exists. Both go through the default binding component and return the generated
 * subclass. The views are fixed at construction; only the model can change later.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;
import com.garlanex.app.login.newLogin.LoginViewModel;

/** Binding of fragment_layout_google_login: the sign-in choices (Google, WeChat) and the agreement box, with the login view model as its variable. */
public abstract class FragmentLayoutGoogleLoginBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbCheck;

  @NonNull
  public final ConstraintLayout clGoogle;

  @NonNull
  public final ConstraintLayout clWechat;

  @NonNull
  public final TextView tvPricy;

  @NonNull
  public final TextView tvTopRight;

  /**
   * The subclass's setLoginViewModel writes this field, and it stays null until that method is
   * called.
   */
  @Nullable
  protected LoginViewModel mLoginViewModel;

  /**
   * The argument order must match the casts in the subclass, which take the views from slots 1 to
   * 5 of the mapped array.
   */
  protected FragmentLayoutGoogleLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbCheck, ConstraintLayout clGoogle, ConstraintLayout clWechat, TextView tvPricy,
      TextView tvTopRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbCheck = cbCheck;
    this.clGoogle = clGoogle;
    this.clWechat = clWechat;
    this.tvPricy = tvPricy;
    this.tvTopRight = tvTopRight;
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  @NonNull
  public static FragmentLayoutGoogleLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentLayoutGoogleLoginBinding>inflateInternal(inflater, R.layout.fragment_layout_google_login, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLayoutGoogleLoginBinding bind(@NonNull View view) {
    // The cast relies on the view being the root of fragment_layout_google_login, so that the
    // binding made for it is this type.
    return (FragmentLayoutGoogleLoginBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_layout_google_login);
  }
}
