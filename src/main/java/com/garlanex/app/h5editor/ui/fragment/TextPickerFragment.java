/*
 * Shows a list of strings in a dialog anchored to the bottom of the screen, with a picker view,
 * and reports the chosen string to an optional listener. newInstance stores the list and a
 * starting index in the arguments, and onCreate reads them back. onCreateView inflates the layout
 * and hands both values to the picker view, which calls back into onConfirm or onCancel. The title
 * settings are read only while the view is built, so setTitleVisible and setTitleText2 must be
 * called before the dialog is shown.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.view.TextPickerView;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;

import java.util.ArrayList;

public class TextPickerFragment extends BaseDialogFragment implements TextPickerView.TextPickerListener {

    public static final String ARG_INDEX = "index";
    public static final String ARG_TEXTS = "texts";
    private ArrayList<String> texts;
    private int index;
    private OnTextSelectedListener pickerCallback;
    private View rootView;
    private boolean titleVisible;
    private String titleText = "";

    /**
     * The list and index go into the arguments rather than fields, so they survive the fragment
     * being recreated; onCreate reads them back.
     */
    public static TextPickerFragment newInstance(ArrayList<String> texts, int index) {
        TextPickerFragment fragment = new TextPickerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_TEXTS, texts);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title text is applied only when titleVisible is true, so a text set without
     * setTitleVisible(true) is never shown.
     */
    private void initPicker() {
        TextPickerView textPickerView = rootView.findViewById(R.id.pv_text_picker);
        textPickerView.setPickerListener(this);
        textPickerView.setTexts(texts, index);

        if (titleVisible) {
            textPickerView.setTitleVisibility(titleVisible);
            textPickerView.setTitleText(titleText);
        }
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    @Override
    public void onCancel() {
        // Cancelling only closes the dialog; the selection listener is not called.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments, args is null
        // here.
        Bundle args = getArguments();
        texts = args.getStringArrayList(ARG_TEXTS);
        index = args.getInt(ARG_INDEX);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // The dialog uses the fragment's theme, sits at the bottom of the window through
        // Gravity.BOTTOM, and uses the R.style.maka_share_open window animation style.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.maka_share_open);
            window.getAttributes().gravity = Gravity.BOTTOM;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_text_picker, container, false);
        initPicker();
        return rootView;
    }

    public void setTitleText2(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public void onConfirm(String item) {
        // The listener is optional; the dialog is dismissed after a confirm whether or not one is
        // set.
        if (pickerCallback != null) {
            pickerCallback.onTextSelected(item);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setPickerCallback(OnTextSelectedListener pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    public interface OnTextSelectedListener {

        void onTextSelected(String text);

    }

}
