/*
 * Exposes the nine views of the fragment_login_password layout that have ids as final typed
 * fields, and builds instances from a LayoutInflater or from an existing view. Each factory
 * without a component fetches DataBindingUtil's default component and hands off to a deprecated
 * overload. That overload passes this layout's id to ViewDataBinding.inflateInternal or to bind.
 * The class is abstract, and FragmentLoginPasswordBindingImpl supplies the views through the
 * protected constructor. The root ConstraintLayout is not one of these fields, so callers reach it
 * through the binding's root view.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

public abstract class FragmentLoginPasswordBinding extends ViewDataBinding {
    @NonNull
    public final EditText accountInput;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout inputPhoneLayout;
    @NonNull
    public final TextView forgetPasswordText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView loginPhoneText;
    @NonNull
    public final TextView loginVerifyText;
    @NonNull
    public final TextView nextText;

    /**
     * The parameter order must match the subclass's super call exactly. The two EditTexts and the
     * five TextViews are interchangeable by type, so a swapped argument would compile and then
     * bind the wrong view.
     */
    protected FragmentLoginPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText accountInput, EditText passwordInput, ImageView iconImage,
            LinearLayout inputPhoneLayout, TextView forgetPasswordText, TextView labelText,
            TextView loginPhoneText, TextView loginVerifyText, TextView nextText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
        this.iconImage = iconImage;
        this.inputPhoneLayout = inputPhoneLayout;
        this.forgetPasswordText = forgetPasswordText;
        this.labelText = labelText;
        this.loginPhoneText = loginPhoneText;
        this.loginVerifyText = loginVerifyText;
        this.nextText = nextText;
    }

    @NonNull
    public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is fetched on every call and forwarded unchanged with the parent
        // and the attach flag.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginPasswordBinding>inflateInternal(inflater, R.layout.fragment_login_password, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attachToRoot false, the tree is returned detached for the caller
        // to place.
        return ViewDataBinding.<FragmentLoginPasswordBinding>inflateInternal(inflater, R.layout.fragment_login_password, null, false, component);
    }

    public static FragmentLoginPasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginPasswordBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast relies on ViewDataBinding.bind returning the binding type registered for
        // fragment_login_password.
        return (FragmentLoginPasswordBinding)bind(component, view, R.layout.fragment_login_password);
    }
}
