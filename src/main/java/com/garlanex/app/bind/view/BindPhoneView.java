package com.garlanex.app.bind.view;

import android.content.DialogInterface;

/** The bind-phone screen as BindPhonePresenter drives it: the phone step, the password step and the code button. */
public interface BindPhoneView {
    void showPhoneStep();

    void showPasswordStep();

    void setVerifyCodeButton(String text, boolean isClickable);

    void setBackVisibility(int visibility);

    void setJumpVisibility(int visibility);

    void setBindText(String text);

    void showDialog(DialogInterface.OnCancelListener onCancelListener);

    void hideDialog();
}
