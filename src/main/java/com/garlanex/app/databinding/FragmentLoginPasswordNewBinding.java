/*
 * Exposes twenty-one views of the fragment_login_password_new layout as final typed fields,
 * including the root ConstraintLayout. It builds instances from a LayoutInflater or from an
 * already inflated view. The factories that take no component fetch DataBindingUtil's default
 * component and forward to deprecated overloads. Those overloads pass this layout's id to
 * ViewDataBinding.inflateInternal or bind. The class is abstract;
 * FragmentLoginPasswordNewBindingImpl casts the mapped views and passes them to the protected
 * constructor in its parameter order. The fields mix AppCompat widgets, plain ImageViews,
 * LinearLayouts and one bare View, so each field's declared type limits the methods callers get
 * without a cast.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

public abstract class FragmentLoginPasswordNewBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatCheckBox cbProtocol;
    /**
     * Unlike FragmentLoginPasswordBinding, the root is a public field here, filled from slot 0 by
     * the subclass.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatEditText etInputAccount;
    @NonNull
    public final AppCompatEditText etInputPassword;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final ImageView ivClear;
    @NonNull
    public final ImageView googleLoginImage;
    @NonNull
    public final ImageView ivLoginQq;
    @NonNull
    public final ImageView ivLoginWechat;
    @NonNull
    public final ImageView hidePasswordImage;
    @NonNull
    public final LinearLayout inputPhoneLayout;
    @NonNull
    public final LinearLayout otherLoginLayout;
    @NonNull
    public final LinearLayout passwordLayout;
    @NonNull
    public final AppCompatTextView loginTypeTitle;
    @NonNull
    public final AppCompatTextView tvBottomAgreement;
    @NonNull
    public final AppCompatTextView tvForgetPassword;
    @NonNull
    public final AppCompatTextView tvHelper;
    @NonNull
    public final AppCompatTextView tvLogin;
    @NonNull
    public final AppCompatTextView tvLoginOneKey;
    @NonNull
    public final AppCompatTextView needHelpText;
    /**
     * Declared only as View, so code needing a more specific widget must cast it.
     */
    @NonNull
    public final View dividerLine;

    /**
     * The parameters are grouped by widget type, and each one is copied into the field of the same
     * name. Within a group such as the six ImageViews or the seven AppCompatTextViews, a reordered
     * argument compiles silently and points a field at the wrong view. Any change to this list
     * therefore has to be made in step with the subclass's super call.
     */
    protected FragmentLoginPasswordNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatCheckBox cbProtocol, ConstraintLayout rootLayout,
            AppCompatEditText etInputAccount, AppCompatEditText etInputPassword, ImageView backImage,
            ImageView ivClear, ImageView googleLoginImage, ImageView ivLoginQq,
            ImageView ivLoginWechat, ImageView hidePasswordImage, LinearLayout inputPhoneLayout,
            LinearLayout otherLoginLayout, LinearLayout passwordLayout,
            AppCompatTextView loginTypeTitle, AppCompatTextView tvBottomAgreement,
            AppCompatTextView tvForgetPassword, AppCompatTextView tvHelper,
            AppCompatTextView tvLogin, AppCompatTextView tvLoginOneKey,
            AppCompatTextView needHelpText, View dividerLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbProtocol = cbProtocol;
        this.rootLayout = rootLayout;
        this.etInputAccount = etInputAccount;
        this.etInputPassword = etInputPassword;
        this.backImage = backImage;
        this.ivClear = ivClear;
        this.googleLoginImage = googleLoginImage;
        this.ivLoginQq = ivLoginQq;
        this.ivLoginWechat = ivLoginWechat;
        this.hidePasswordImage = hidePasswordImage;
        this.inputPhoneLayout = inputPhoneLayout;
        this.otherLoginLayout = otherLoginLayout;
        this.passwordLayout = passwordLayout;
        this.loginTypeTitle = loginTypeTitle;
        this.tvBottomAgreement = tvBottomAgreement;
        this.tvForgetPassword = tvForgetPassword;
        this.tvHelper = tvHelper;
        this.tvLogin = tvLogin;
        this.tvLoginOneKey = tvLoginOneKey;
        this.needHelpText = needHelpText;
        this.dividerLine = dividerLine;
    }

    @NonNull
    public static FragmentLoginPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is looked up here and passed on with the parent and the attach
        // flag unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_login_password_new and returns its binding. If
        // attachToRoot is true, the inflated tree is also added to root.
        return ViewDataBinding.<FragmentLoginPasswordNewBinding>inflateInternal(inflater, R.layout.fragment_login_password_new, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLoginPasswordNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The parent is null and the attach flag is false, so the caller gets a detached tree to
        // add itself.
        return ViewDataBinding.<FragmentLoginPasswordNewBinding>inflateInternal(inflater, R.layout.fragment_login_password_new, null, false, component);
    }

    public static FragmentLoginPasswordNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginPasswordNewBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast expects the binding that ViewDataBinding.bind returns for
        // fragment_login_password_new.
        return (FragmentLoginPasswordNewBinding)bind(component, view, R.layout.fragment_login_password_new);
    }
}
