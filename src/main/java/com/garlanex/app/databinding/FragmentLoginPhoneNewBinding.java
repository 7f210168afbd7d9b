/*
 * Gives typed access to the views of the fragment_login_phone_new layout, so callers use a named
 * field instead of searching the tree by id. An instance comes from inflate, which builds the view
 * tree from the layout, or from bind, which wraps a tree that already exists. Each short overload
 * supplies the default binding component and delegates to a longer one, ending in ViewDataBinding.
 * The concrete subclass finds the views and passes them to the protected constructor, which only
 * stores them.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.common.SignInButton;
import com.garlanex.app.R;

/**
 * Abstract, so callers depend only on the field set; the factories return whichever subclass
 * ViewDataBinding registers for this layout, cast to this type.
 */
public abstract class FragmentLoginPhoneNewBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once by the constructor, so a binding stays tied to the tree
   * it was built from; inflating the layout again needs a new binding.
   */
  @NonNull
  public final CheckBox cbProtocol;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EditText etInputCode;

  @NonNull
  public final EditText etInputPhone;

  @NonNull
  public final ImageView ivTopBack;

  @NonNull
  public final ImageView ivLoginQq;

  @NonNull
  public final ImageView ivLoginWechat;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final LinearLayout llInputPhone;

  @NonNull
  public final LinearLayout llOther;

  @NonNull
  public final TextView tvLoginTypeTitle;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final TextView tvBottomAgreement;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvLoginOneKey;

  @NonNull
  public final TextView tvNeedHelp;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final View vLine;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView tvHelper;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The views are stored in argument order, so
   * swapping two parameters of the same type, such as two TextViews, still compiles but wires the
   * wrong views.
   */
  protected FragmentLoginPhoneNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbProtocol, ConstraintLayout rootLayout, EditText etInputCode,
      EditText etInputPhone, ImageView ivTopBack, ImageView ivLoginQq, ImageView ivLoginWechat,
      LinearLayout llCode, LinearLayout llInputPhone, LinearLayout llOther,
      TextView tvLoginTypeTitle, SignInButton signInButton, TextView tvBottomAgreement,
      TextView tvSubtitle, TextView tvTitle, TextView tvLogin, TextView tvLoginOneKey,
      TextView tvNeedHelp, TextView tvSendCode, View vLine, TextView tvGetCode, ImageView ivClear,
      TextView tvHelper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbProtocol = cbProtocol;
    this.rootLayout = rootLayout;
    this.etInputCode = etInputCode;
    this.etInputPhone = etInputPhone;
    this.ivTopBack = ivTopBack;
    this.ivLoginQq = ivLoginQq;
    this.ivLoginWechat = ivLoginWechat;
    this.llCode = llCode;
    this.llInputPhone = llInputPhone;
    this.llOther = llOther;
    this.tvLoginTypeTitle = tvLoginTypeTitle;
    this.signInButton = signInButton;
    this.tvBottomAgreement = tvBottomAgreement;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvLogin = tvLogin;
    this.tvLoginOneKey = tvLoginOneKey;
    this.tvNeedHelp = tvNeedHelp;
    this.tvSendCode = tvSendCode;
    this.vLine = vLine;
    this.tvGetCode = tvGetCode;
    this.ivClear = ivClear;
    this.tvHelper = tvHelper;
  }

  /**
   * Passes no parent and does not attach, so the returned root is detached and the caller must
   * place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static FragmentLoginPhoneNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToParent true the inflated root is added to parent; with false, parent only
   * supplies layout parameters for the root.
   */
  @NonNull
  public static FragmentLoginPhoneNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here: inflateInternal inflates R.layout.fragment_login_phone_new
   * and returns the binding registered for that layout id, which the cast narrows.
   */
  @Deprecated
  @NonNull
  public static FragmentLoginPhoneNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (FragmentLoginPhoneNewBinding)ViewDataBinding.<FragmentLoginPhoneNewBinding>inflateInternal(inflater, R.layout.fragment_login_phone_new, parent, attachToParent, component);
  }

  /**
   * Same as the four-argument form with a null parent and attachToParent false.
   */
  @Deprecated
  @NonNull
  public static FragmentLoginPhoneNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentLoginPhoneNewBinding)ViewDataBinding.<FragmentLoginPhoneNewBinding>inflateInternal(inflater, R.layout.fragment_login_phone_new, null, false, component);
  }

  /**
   * Wraps a tree already inflated from this layout, for example one a fragment built itself, using
   * the default component.
   */
  public static FragmentLoginPhoneNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Hands the view and this layout's id to ViewDataBinding.bind, which looks up the binding
   * registered for that id.
   */
  @Deprecated
  public static FragmentLoginPhoneNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLoginPhoneNewBinding)bind(component, view, R.layout.fragment_login_phone_new);
  }
}
