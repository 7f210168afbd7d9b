/*
 * Shows the folders passed in as a plain list dialog, titled with the choose-folder text and with
 * a cancel button. The list is stored in the arguments as a Serializable and read back when the
 * dialog is built.
 */
package com.garlanex.app.store.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.model.FolderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of their template folders (the "move into folder" action of a self-made
 * template): the folders by name; a tap hands the folder to the listener and closes the dialog.
 */
public class FolderDialogFragment extends DialogFragment {
    private static final String ARG_FOLDERS = "folders";

    public interface OnFolderSelectListener {
        void onFolderSelect(FolderModel folder);
    }

    /**
     * Held only in this field, not in the arguments, so after the dialog is recreated it is null
     * until set again, and taps just close the dialog.
     */
    private OnFolderSelectListener listener;

    public static FolderDialogFragment newInstance(List<FolderModel> folders) {
        FolderDialogFragment fragment = new FolderDialogFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList, which is Serializable, so any List can be passed in.
        args.putSerializable(ARG_FOLDERS, new ArrayList<>(folders));
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "FolderDialogFragment");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // No arguments give an empty list; which, in the click handler, indexes the same list the
        // names were built from.
        final List<FolderModel> folders = getArguments() == null ? new ArrayList<FolderModel>()
                : (List<FolderModel>) getArguments().getSerializable(ARG_FOLDERS);
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = folders.get(i).getName();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.appstore2_choose_folder)
                .setItems(names, (dialog, which) -> {
                    if (listener != null) {
                        listener.onFolderSelect(folders.get(which));
                    }
                    // Closes after every pick, with or without a listener.
                    dismiss();
                })
                .setNegativeButton(R.string.appstore2_cancel, null)
                .create();
    }
}
