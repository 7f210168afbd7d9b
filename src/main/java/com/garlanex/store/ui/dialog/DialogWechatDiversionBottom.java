/*
 * Shows a bottom sheet with confirm and cancel buttons. Confirm runs the listener set through
 * setListener, if one is set, and both buttons dismiss the sheet. Without a listener, confirming
 * only closes it.
 */
package com.garlanex.store.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlanex.store.R;

public class DialogWechatDiversionBottom extends BottomSheetDialogFragment {
    /**
     * Stays null until setListener is called, and it is not saved with the fragment's state, so a
     * recreated sheet confirms without a callback.
     */
    private ConfirmListener listener;

    private TextView confirmButton;

    private TextView cancelButton;

    public static DialogWechatDiversionBottom newInstance() {
        return new DialogWechatDiversionBottom();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    private void bindViews(View root) {
        confirmButton = root.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismissAllowingStateLoss();
        });
        cancelButton = root.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.store_fragment_bottom_dialog_wechat, container, false);
        bindViews(root);
        return root;
    }

    /**
     * Runs before the sheet dismisses itself on confirm.
     */
    interface ConfirmListener {

        void onConfirm();

    }
}
