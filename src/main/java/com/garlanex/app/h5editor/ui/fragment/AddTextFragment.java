/*
 * A bottom-anchored dialog with one text field. It opens prefilled from its arguments and raises
 * the keyboard when shown. On Done or Enter it passes the text to the registered listener, hides
 * the keyboard and closes. The starting text must come through newInstance, because setupEditText
 * reads it from the arguments bundle during onCreateView.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.util.display.AppInfoUtils;

public class AddTextFragment extends BaseDialogFragment {
    /**
     * Key of the starting text in the arguments bundle.
     */
    public static final String TEXT_ARG = "text";

    private View rootView;
    private EditText textEdit;
    private OnTextConfirmListener listener;

    /**
     * A null or empty text leaves the field blank, because setupEditText skips it.
     */
    public static AddTextFragment newInstance(String text) {
        AddTextFragment addTextFragment = new AddTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TEXT_ARG, text);
        addTextFragment.setArguments(bundle);
        return addTextFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.maka_share_open);
            // BOTTOM gravity puts the dialog at the screen's bottom edge; the window animation
            // style is set alongside it.
            window.getAttributes().gravity = Gravity.BOTTOM;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before setupEditText, which finds the field through it.
        rootView = inflater.inflate(R.layout.fragment_add_text, container, false);
        setupEditText();
        return rootView;
    }

    private void setupEditText() {
        textEdit = rootView.findViewById(R.id.et_text_edit);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String text = bundle.getString(TEXT_ARG);
            if (!TextUtils.isEmpty(text)) {
                textEdit.setText(text);
                // Puts the cursor after the prefilled text, for example at position 5 after
                // "Hello".
                textEdit.setSelection(textEdit.length());
            }
        }

        //设置为完成键
        textEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the DONE action or a key event with the Enter key confirms. Any other
                // action id returns false, so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // With no listener set, confirming only hides the keyboard and closes.
                    if (listener != null) {
                        listener.onTextConfirmed(textEdit.getText().toString());
                    }
                    AppInfoUtils.hideSoftInput(textEdit);
                    getDialog().dismiss();
                    return true;
                }
                return false;
            }
        });

        //键盘自动打开
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(textEdit != null) {
                    textEdit.setFocusable(true);
                    textEdit.setFocusableInTouchMode(true);
                    textEdit.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) textEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(textEdit, 1);
                }
            }
        });
    }

    /**
     * The listener is held only in this field and not in the arguments, so a newly created
     * instance has none until this is called again.
     */
    public void setTextListener(OnTextConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the field's full text once per confirmation; the text may be empty.
     */
    public interface OnTextConfirmListener {
        /**
         * The text confirmed by user.
         */
        void onTextConfirmed(String text);
    }

}
