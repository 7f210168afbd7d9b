package com.garlanex.app.mvp.view;

import android.content.DialogInterface;

import com.garlanex.app.util.share.ShareCallback;

/** A share chooser as SharePresenter drives it: the result of a share and the waiting dialog while one runs. */
public interface ShareView2 extends ShareCallback.ShareListener {
    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();
}
