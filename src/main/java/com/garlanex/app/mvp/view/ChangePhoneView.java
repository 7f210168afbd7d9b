package com.garlanex.app.mvp.view;

import android.content.DialogInterface;

/** The change-phone screen as ChangePhonePresenter drives it: the code button's countdown and the loading dialog. */
public interface ChangePhoneView {
    void setVerifyButtonText(String text);

    void setVerifyButtonEnabled(boolean enabled);

    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();
}
