/*
 * Shows the purchase layout in a centred dialog that a tap outside does not close. The cancel icon
 * closes it with dismissAllowingStateLoss, which still works after the host has saved its state.
 */
package com.garlanex.app.store.ui.fragment;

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

public class PurchaseDialog extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (window != null) {
            // Centres the window by setting the gravity in its layout attributes before the dialog
            // is shown.
            window.getAttributes().gravity = Gravity.CENTER;
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase, container,false);
    }

    @OnClick(R.id.iv_gold_cancel)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_gold_cancel) {
            dismissAllowingStateLoss();
        }
    }
}
