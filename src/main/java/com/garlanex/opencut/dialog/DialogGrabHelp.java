/*
 * Inflates opencut_dialog_grab_help and wires its tv_confirm button to close the dialog. The close
 * allows state loss, so it also works after the host has saved its state.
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
 * How to draw the strokes of a manual cut-out; one button closes it.
 */
public class DialogGrabHelp extends DialogFragment {

    public static DialogGrabHelp newInstance() {
        return new DialogGrabHelp();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.opencut_dialog_grab_help, container, false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
