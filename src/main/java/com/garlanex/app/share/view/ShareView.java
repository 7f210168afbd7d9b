package com.garlanex.app.share.view;

import android.content.DialogInterface;

/**
 * A screen that shares a work through SharePresenter: the waiting dialog while a share runs and
 * how the share ended.
 */
public interface ShareView {

    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();

    void onShareSuccess();

    void onShareFail(String msg);

    /** The user stopped waiting for the share (cancelled the dialog). */
    void onShareCancel();
}
