/*
 * The host registers an OnGiveUpListener through setOnGiveUpListener after creating the fragment
 * with newInstance. The listener is kept only in a field, so a fragment the system re-creates has
 * none until it is set again.
 */
package com.garlanex.opencut.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garlanex.opencut.R;

/**
 * Asks whether the cut-out is to be given up. Confirming tells the listener; cancelling only
 * closes the dialog.
 */
public class DialogGiveUp extends DialogFragment {

    public interface OnGiveUpListener {
        void onGiveUp();
    }

    private OnGiveUpListener onGiveUpListener;

    public static DialogGiveUp newInstance() {
        return new DialogGiveUp();
    }

    public void setOnGiveUpListener(OnGiveUpListener listener) {
        this.onGiveUpListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.opencut_dialog_give_up, container, false);
        // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
        // where dismiss would throw.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener may navigate away
            // or show another dialog.
            dismissAllowingStateLoss();
            // Without a listener, confirm only closes the dialog.
            if (onGiveUpListener != null) {
                onGiveUpListener.onGiveUp();
            }
        });
        return view;
    }
}
