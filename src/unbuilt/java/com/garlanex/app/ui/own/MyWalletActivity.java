/*
 * Shows the wallet balance and links to recharge, recharge history and purchase history.
 * WalletPresenter is attached in initData and asked to load the balance. It calls back through the
 * WalletView methods to set the balance text and to show or hide the loading dialog, and it is
 * detached in onDestroy before the base teardown.
 */
package com.garlanex.app.ui.own;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.core.util.ScreenUtils;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mvp.presenter.WalletPresenter;
import com.garlanex.app.mvp.view.WalletView;
import com.garlanex.app.store.util.PayChannel;
import com.garlanex.app.util.LoadingDialog;

/**
 * 我的钱包
 */
@Route(path = "/user/walletActivity")
public class MyWalletActivity extends BaseActivity implements WalletView {
    @BindView(R.id.tv_wallet_balance)
    TextView mBalance;
    /**
     * Loading dialog shown and dismissed when the presenter asks through showDialog and
     * hideDialog.
     */
    private LoadingDialog mDialogUtil;
    private WalletPresenter mWalletPresenter;

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, MyWalletActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initData() {
        super.initData();
        mDialogUtil = new LoadingDialog(this);
        mWalletPresenter = new WalletPresenter(this);
        mWalletPresenter.attachView(this);
        mWalletPresenter.loadBalance();
    }

    @Override
    protected void initView() {
        super.initView();
        ScreenUtils.StatusBarUtil.setStatusBarColor(this, -15217472);
    }

    @Override
    public void setBalance(String balance) {
        mBalance.setText(balance);
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        // The cancel listener is handed on to the dialog, so the presenter decides what a cancel
        // does.
        mDialogUtil.show(cancelListener);
    }

    @Override
    public void hideDialog() {
        mDialogUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in initData and runs before the base teardown.
        mWalletPresenter.detachView();
        super.onDestroy();
    }

    /**
     * One handler for four ids: back closes the screen, the two history rows open HistoryActivity
     * with the matching type, and the recharge text opens RechargeActivity with
     * PayChannel.RECHARGE; any other id does nothing.
     */
    @OnClick({R.id.fl_wallet_back, R.id.rl_wallet_recharge_history, R.id.rl_wallet_buy_history, R.id.tv_wallet_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_wallet_back:
                finish();
                break;
            case R.id.rl_wallet_recharge_history:
                HistoryActivity.open(this, HistoryActivity.TYPE_RECHARGE);
                break;
            case R.id.rl_wallet_buy_history:
                HistoryActivity.open(this, HistoryActivity.TYPE_BUY);
                break;
            case R.id.tv_wallet_recharge:
                RechargeActivity.open(MyWalletActivity.this, PayChannel.RECHARGE);
                break;
        }
    }
}
