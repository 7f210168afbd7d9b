package com.garlanex.app.materialstore.purchase;

import android.content.DialogInterface;

/**
 * What a screen that pays for materials shows while PurchasePresenter works: a waiting dialog (cancelling it drops the
 * payment), and the end of the purchase once the materials are paid.
 */
public interface MaterialsPurchaseView {
    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();

    /** The materials are paid. */
    void close();
}
