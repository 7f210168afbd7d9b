/*
 * Base class for the app's dialog fragments. onCreate sets a frameless style with the
 * dialog_normal theme, builds the dependency component from the application component and a module
 * wrapping this fragment, and then calls the initInjector hook. onCreateDialog makes a centred
 * Dialog with that theme, and onStart stretches its window to full width with wrap-content height.
 * ButterKnife bindings made in onViewCreated are released in onDestroyView. A dismiss listener set
 * from outside is called from onDismiss after the framework's own handling.
 */
package com.garlanex.app.store.base.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.base.ResolveShowBugDialogFragment;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.injector.component.DialogComponentBuilder;
import com.garlanex.app.injector.component.DialogFragmentComponent;
import com.garlanex.app.injector.module.DialogFragmentModule;

public abstract class BaseDialogFragment extends ResolveShowBugDialogFragment {

    /**
     * Built in onCreate just before initInjector runs, so subclasses can use it inside that hook
     * and at any later point; it is null before onCreate.
     */
    protected DialogFragmentComponent mDialogFragmentComponent;
    private Unbinder mUnbinder;
    private DialogInterface.OnDismissListener mOnDismissListener;


    /**
     * 初始化DialogFragmentComponent
     */
    private void initDialogFragmentComponent() {
        mDialogFragmentComponent = DialogComponentBuilder.builder()
                .appComponent(MakaApplicationLike.getAppComponent())
                .dialogFragmentModule(new DialogFragmentModule(this))
                .build();
    }

    /**
     * 初始化injector
     */
    protected void initInjector() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created, because getTheme() in onCreateDialog returns the
        // theme set here.
        this.setStyle(STYLE_NO_FRAME, R.style.dialog_normal);
        this.initDialogFragmentComponent();
        initInjector();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Attaches a listener stored by an earlier setOnDismissListener call; it is null if none
        // was set.
        dialog.setOnDismissListener(mOnDismissListener);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // A fragment whose view was never bound has no Unbinder; the field is cleared so a later
        // destroy does not unbind twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (dialog != null && window != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Applied on every start, so the dialog spans the full screen width whatever width the
            // theme gives, and its height follows its content.
            window.setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mOnDismissListener = dismissListener;
        // Stored for onCreateDialog and called from onDismiss; a dialog that already exists
        // keeps this fragment as its listener.
        if (getDialog() != null) {
            getDialog().setOnDismissListener(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Adds the fragment under one fixed tag whatever the subclass is. commitAllowingStateLoss lets
     * this run after the host's state is saved, but the transaction can then be lost if the host
     * is restored.
     */
    public void show(FragmentManager manager) {
        final FragmentTransaction mFragmentTransaction = manager.beginTransaction();
        mFragmentTransaction.add(this, "TypefaceDownloadFragment");
        mFragmentTransaction.commitAllowingStateLoss();
    }

}
