package com.garlanex.app.mvp.view;

import android.content.DialogInterface;

/** The wallet screen as WalletPresenter drives it: the balance text and the loading dialog. */
public interface WalletView {
    void setBalance(String balance);

    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();
}
