/*
 * Exposes nine views of the fragment_login_phone layout as final typed fields, and builds
 * instances from a LayoutInflater or from an existing view. The fields cover two input areas: a
 * ConstraintLayout around an EditText and a LinearLayout, and a LinearLayout holding a
 * VerificationCodeView. Several TextViews sit alongside them. Factories without a component fetch
 * DataBindingUtil's default component and forward it to deprecated overloads. Those overloads pass
 * this layout's id to ViewDataBinding.inflateInternal or bind. The class is abstract, and
 * FragmentLoginPhoneBindingImpl supplies the views through the protected constructor. The root
 * LinearLayout is kept only in that subclass.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;
import com.garlanex.app.login.newLogin.VerificationCodeView;

public abstract class FragmentLoginPhoneBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout phoneInputLayout;
    @NonNull
    public final LinearLayout verifyInputLayout;
    @NonNull
    public final EditText phoneEditText;
    @NonNull
    public final LinearLayout phoneLayout;
    @NonNull
    public final TextView extraText;
    @NonNull
    public final TextView loginPasswordText;
    @NonNull
    public final TextView loginPhoneText;
    @NonNull
    public final TextView recaptureVerifyText;
    @NonNull
    public final VerificationCodeView verifyCodeView;

    /**
     * Arguments are copied into the fields of the same name in order. The two LinearLayouts and
     * the four TextViews share types, so a reordered argument still compiles but binds the wrong
     * view. Changes here must match the subclass's super call.
     */
    protected FragmentLoginPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout phoneInputLayout, LinearLayout verifyInputLayout,
            EditText phoneEditText, LinearLayout phoneLayout, TextView extraText,
            TextView loginPasswordText, TextView loginPhoneText, TextView recaptureVerifyText,
            VerificationCodeView verifyCodeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.phoneInputLayout = phoneInputLayout;
        this.verifyInputLayout = verifyInputLayout;
        this.phoneEditText = phoneEditText;
        this.phoneLayout = phoneLayout;
        this.extraText = extraText;
        this.loginPasswordText = loginPasswordText;
        this.loginPhoneText = loginPhoneText;
        this.recaptureVerifyText = recaptureVerifyText;
        this.verifyCodeView = verifyCodeView;
    }

    @NonNull
    public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards the default component with the parent and the attach flag unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_login_phone and returns its binding. It attaches the
        // tree to root only when attachToRoot is true.
        return ViewDataBinding.<FragmentLoginPhoneBinding>inflateInternal(inflater, R.layout.fragment_login_phone, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false returns the tree detached for the caller to place.
        return ViewDataBinding.<FragmentLoginPhoneBinding>inflateInternal(inflater, R.layout.fragment_login_phone, null, false, component);
    }

    public static FragmentLoginPhoneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginPhoneBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes ViewDataBinding.bind returns the binding registered for
        // fragment_login_phone.
        return (FragmentLoginPhoneBinding)bind(component, view, R.layout.fragment_login_phone);
    }
}
