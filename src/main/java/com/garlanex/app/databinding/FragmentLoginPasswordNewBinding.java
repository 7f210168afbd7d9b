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

/**
 * Holds direct references to the 21 views of fragment_login_password_new, including the root
 * ConstraintLayout. Every field is assigned once and declared non-null.
 */
public abstract class FragmentLoginPasswordNewBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatCheckBox checkBoxAgree;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatEditText accountInput;
    @NonNull
    public final AppCompatEditText passwordInput;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final ImageView googleLoginImage;
    @NonNull
    public final ImageView qqLoginImage;
    @NonNull
    public final ImageView wechatLoginImage;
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
    public final AppCompatTextView bottomAgreementText;
    @NonNull
    public final AppCompatTextView forgetPasswordText;
    @NonNull
    public final AppCompatTextView secondText;
    @NonNull
    public final AppCompatTextView loginText;
    @NonNull
    public final AppCompatTextView oneKeyLoginText;
    @NonNull
    public final AppCompatTextView needHelpText;
    @NonNull
    public final View dividerLine;

    /**
     * The argument order must match the casts in the Impl constructor. Many neighbours share a
     * type (six ImageViews, seven AppCompatTextViews), so a swap compiles and silently binds the
     * wrong view.
     */
    protected FragmentLoginPasswordNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatCheckBox checkBoxAgree, ConstraintLayout rootLayout,
            AppCompatEditText accountInput, AppCompatEditText passwordInput, ImageView backImage,
            ImageView secondImage, ImageView googleLoginImage, ImageView qqLoginImage,
            ImageView wechatLoginImage, ImageView hidePasswordImage, LinearLayout inputPhoneLayout,
            LinearLayout otherLoginLayout, LinearLayout passwordLayout,
            AppCompatTextView loginTypeTitle, AppCompatTextView bottomAgreementText,
            AppCompatTextView forgetPasswordText, AppCompatTextView secondText,
            AppCompatTextView loginText, AppCompatTextView oneKeyLoginText,
            AppCompatTextView needHelpText, View dividerLine) {
        // _localFieldCount sets how many observed fields the base tracks; the Impl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBoxAgree = checkBoxAgree;
        this.rootLayout = rootLayout;
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
        this.backImage = backImage;
        this.secondImage = secondImage;
        this.googleLoginImage = googleLoginImage;
        this.qqLoginImage = qqLoginImage;
        this.wechatLoginImage = wechatLoginImage;
        this.hidePasswordImage = hidePasswordImage;
        this.inputPhoneLayout = inputPhoneLayout;
        this.otherLoginLayout = otherLoginLayout;
        this.passwordLayout = passwordLayout;
        this.loginTypeTitle = loginTypeTitle;
        this.bottomAgreementText = bottomAgreementText;
        this.forgetPasswordText = forgetPasswordText;
        this.secondText = secondText;
        this.loginText = loginText;
        this.oneKeyLoginText = oneKeyLoginText;
        this.needHelpText = needHelpText;
        this.dividerLine = dividerLine;
    }

    /**
     * Uses the default binding component. When attachToRoot is false, root only supplies layout
     * parameters.
     */
    @NonNull
    public static FragmentLoginPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Explicit-component form; component may be null.
     */
    @Deprecated
    @NonNull
    public static FragmentLoginPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginPasswordNewBinding>inflateInternal(inflater, R.layout.fragment_login_password_new, root, attachToRoot, component);
    }

    /**
     * Passes no parent and does not attach, so the root gets no container layout parameters.
     */
    @NonNull
    public static FragmentLoginPasswordNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginPasswordNewBinding>inflateInternal(inflater, R.layout.fragment_login_password_new, null, false, component);
    }

    /**
     * The view must be the root of fragment_login_password_new.
     */
    public static FragmentLoginPasswordNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginPasswordNewBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (FragmentLoginPasswordNewBinding)bind(component, view, R.layout.fragment_login_password_new);
    }
}
