/*
 * A bottom dialog offering a list of field types. Tapping one reports that option's view tag to a
 * FieldSelectListener, and any tap, cancel included, closes the dialog. Clicks reach onViewClicked
 * through FormFieldFragment_ViewBinding, which attaches a listener to each of the nine option
 * views.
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

import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;

/**
 * 表单字段选择
 */

public class FormFieldFragment extends BaseDialogFragment {

    private FieldSelectListener listener;

    /**
     * The bundle is empty, and the fragment reads no arguments.
     */
    public static FormFieldFragment newInstance() {
        FormFieldFragment formFieldFragment = new FormFieldFragment();
        Bundle bundle = new Bundle();
        formFieldFragment.setArguments(bundle);
        return formFieldFragment;
    }

    public void setListener(FieldSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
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
        // The layout must contain all nine ids handled in onViewClicked, because the binding's
        // required-view lookups throw if any is missing.
        return inflater.inflate(R.layout.fragment_form_field, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.tv_check_none,R.id.tv_check_name, R.id.tv_check_email, R.id.tv_check_phone, R.id.tv_check_qq,
            R.id.tv_check_postal_code, R.id.tv_check_id_number, R.id.tv_check_number,R.id.tv_check_cancel})
    public void onViewClicked(View view) {
        // The tag is read before the switch and must be a String or null. The listener receives
        // this tag, so the layout's tag, not the id, decides which field is reported.
        String tag = (String) view.getTag();
        switch (view.getId()) {
            case R.id.tv_check_none:
            case R.id.tv_check_name:
            case R.id.tv_check_email:
            case R.id.tv_check_phone:
            case R.id.tv_check_qq:
            case R.id.tv_check_postal_code:
            case R.id.tv_check_id_number:
            case R.id.tv_check_number:
                if (listener != null) {
                    listener.onFieldSelected(tag);
                }
                break;
            // Cancel reports nothing but still reaches the dismiss below.
            case R.id.tv_check_cancel:
                break;
        }
        // Runs for every bound id, so each choice closes the dialog after the listener returns.
        getDialog().dismiss();
    }

    /**
     * field is the tapped view's tag and is null if the layout sets none.
     */
    public interface FieldSelectListener {
        /**
         * The input field selected by user
         */
        void onFieldSelected(String field);
    }
}
