/*
 * A bottom sheet that asks the user how to pay for a membership, by balance, WeChat or Alipay, and
 * passes the choice to a PayListener before closing. newInstance packs the balance flag and amount
 * into the fragment arguments. onCreate reads them back and creates the LoadingDialog.
 * onCreateDialog then builds the view from those fields and wires all three pay rows to one shared
 * click listener. The listener must be registered with setPayListener before a row is tapped, or
 * the tap only closes the sheet. The MaterialsPurchaseView loading calls pass straight through to
 * that LoadingDialog.
 */
package com.garlanex.app.member;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlanex.app.R;
import com.garlanex.app.materialstore.purchase.MaterialsPurchaseView;
import com.garlanex.app.store.util.PayType;
import com.garlanex.app.util.LoadingDialog;

/**
 * description：购买会员付款方式窗
 */
public class BuyVipDialogFragment extends BottomSheetDialogFragment implements MaterialsPurchaseView {


    private TextView cancelView;
    private LinearLayout balancePayLayout;
    private LinearLayout wechatPayLayout;
    private LinearLayout alipayLayout;
    private TextView balanceText;
    private TextView chargeBalanceView;

    private int balance;
    private boolean showBalance;

    private LoadingDialog loadingDialog;

    /**
     * The values go into the argument Bundle rather than fields, so they outlive the fragment
     * being recreated; the keys "showBalance" and "arg_balance" must match the ones read in
     * onCreate.
     */
    public static BuyVipDialogFragment newInstance(boolean showBalance,int balance) {

        Bundle args = new Bundle();
        args.putBoolean("showBalance", showBalance);
        args.putInt("arg_balance", balance);
        BuyVipDialogFragment fragment = new BuyVipDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing Bundle only requests dismissal, and onCreate carries on, so showBalance stays
        // false and balance stays 0.
        if (getArguments() == null) {
            dismissAllowingStateLoss();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            showBalance = bundle.getBoolean("showBalance");
            balance = bundle.getInt("arg_balance");
        }
        // showDialog and hideDialog use this object, so calling them before onCreate has run would
        // dereference null.
        loadingDialog = new LoadingDialog(getContext());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(), R.layout.dialog_fragment_buy_vip, null);

        balancePayLayout = (LinearLayout) contentView.findViewById(R.id.ll_balance_pay);
        wechatPayLayout = (LinearLayout) contentView.findViewById(R.id.ll_wechat_pay);
        alipayLayout = (LinearLayout) contentView.findViewById(R.id.ll_alipay);
        cancelView = (TextView) contentView.findViewById(com.garlanex.work.R.id.tv_cancel);
        cancelView.setOnClickListener(v -> dismissAllowingStateLoss());

        balanceText = (TextView) contentView.findViewById(R.id.tv_balance);
        chargeBalanceView = (TextView) contentView.findViewById(R.id.tv_charge_balance);
        // The balance row is made visible only here; when showBalance is false it keeps whatever
        // visibility the layout gives it.
        if (showBalance) {
            balancePayLayout.setVisibility(View.VISIBLE);
            // The balance is printed as a whole number, so a balance of 30 shows as "（剩余¥30）".
            balanceText.setText("（剩余¥" + balance + "）");
        }

        balancePayLayout.setOnClickListener(payClickListener);
        wechatPayLayout.setOnClickListener(payClickListener);
        alipayLayout.setOnClickListener(payClickListener);
        dialog.setContentView(contentView);
        final Window window = dialog.getWindow();
        if (window != null) {
            // design_bottom_sheet is the Material container that wraps the content view, so
            // clearing its background lets the layout's own shape and corners show.
            final View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
            //透明背景
            bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private PayListener payListener;
    /**
     * Shared by all three pay rows: the clicked view's id picks the PayType. The sheet is
     * dismissed after every click, even when no listener is set.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (payListener != null) {
                if (v.getId() == R.id.ll_balance_pay) {
                    payListener.onPaySelected(PayType.BALANCE);
                } else if (v.getId() == R.id.ll_wechat_pay) {
                    payListener.onPaySelected(PayType.WE_CHAT);
                } else if (v.getId() == R.id.ll_alipay) {
                    payListener.onPaySelected(PayType.ALI);
                }
            }
            dismiss();
        }
    };

    @Override
    public void showDialog(DialogInterface.OnCancelListener onCancelListener) {
        loadingDialog.showLoading(onCancelListener);
    }

    @Override
    public void hideDialog() {
        loadingDialog.hideLoading();
    }

    @Override
    public void close() {

    }

    /**
     * Receives the chosen PayType once per tap, just before the sheet is dismissed.
     */
    public interface PayListener {
        void onPaySelected(PayType type);
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

}
