package com.garlanex.app.injector.module;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

/** Provides the dialog fragment that a dialog's objects are made for, and its activity. */
public class DialogFragmentModule {
    private final DialogFragment dialogFragment;

    public DialogFragmentModule(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public DialogFragment provideDialogFragment() {
        return dialogFragment;
    }

    public Activity provideActivity() {
        return dialogFragment.getActivity();
    }
}
