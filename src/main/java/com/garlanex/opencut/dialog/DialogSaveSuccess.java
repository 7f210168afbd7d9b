/*
 * Inflates opencut_dialog_save_success and wires its tv_confirm button to close the dialog. The
 * close allows state loss, so it still works once the host's state is saved.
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
 * Tells that the cut-out was saved to the gallery; one button closes it.
 */
public class DialogSaveSuccess extends DialogFragment {

    public static DialogSaveSuccess newInstance() {
        return new DialogSaveSuccess();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.opencut_dialog_save_success, container, false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
