/*
 * Holds typed references to the nine views of the fragment_login_last_new layout that have ids,
 * and provides static factories that produce such a binding. The factories that take no component
 * look up DataBindingUtil's default component and pass it to their deprecated twins. Those twins
 * give this layout's id to ViewDataBinding.inflateInternal, or to bind when the view tree is
 * already inflated. The class is abstract, so instances come from FragmentLoginLastNewBindingImpl,
 * which finds the views and hands them to the protected constructor. Every view field is final and
 * is set once there, so it keeps pointing at the same view for the binding's life.
 */
package com.garlanex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlanex.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FragmentLoginLastNewBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbProtocol;
    @NonNull
    public final CircleImageView portrait;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView loginTypeTitle;
    @NonNull
    public final TextView tvBottomAgreement;
    @NonNull
    public final TextView loginText;
    @NonNull
    public final TextView otherLoginText;
    @NonNull
    public final TextView tvName;

    /**
     * Each argument is stored unchanged in the field of the same name, so the parameter order is
     * the contract with the subclass's super call. Swapping two arguments of the same type, such
     * as two TextViews, would still compile but would leave the fields pointing at the wrong
     * views.
     */
    protected FragmentLoginLastNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox cbProtocol, CircleImageView portrait, ConstraintLayout rootLayout, ImageView logoImage,
            TextView loginTypeTitle, TextView tvBottomAgreement, TextView loginText, TextView otherLoginText,
            TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbProtocol = cbProtocol;
        this.portrait = portrait;
        this.rootLayout = rootLayout;
        this.logoImage = logoImage;
        this.loginTypeTitle = loginTypeTitle;
        this.tvBottomAgreement = tvBottomAgreement;
        this.loginText = loginText;
        this.otherLoginText = otherLoginText;
        this.tvName = tvName;
    }

    @NonNull
    public static FragmentLoginLastNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginLastNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginLastNewBinding>inflateInternal(inflater, R.layout.fragment_login_last_new, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLoginLastNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginLastNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The parent is null and attachToRoot is false, so the inflated tree comes back detached
        // and the caller must add it to a container itself.
        return ViewDataBinding.<FragmentLoginLastNewBinding>inflateInternal(inflater, R.layout.fragment_login_last_new, null, false, component);
    }

    public static FragmentLoginLastNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginLastNewBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast expects ViewDataBinding.bind to return a binding made for this layout id; any
        // other binding type would throw ClassCastException here.
        return (FragmentLoginLastNewBinding)bind(component, view, R.layout.fragment_login_last_new);
    }
}
