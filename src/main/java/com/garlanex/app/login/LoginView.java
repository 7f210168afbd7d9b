package com.garlanex.app.login;

import android.content.DialogInterface;

/** The old login screen (LoginActivity) as LoginPresenter drives it. */
public interface LoginView {
    /** WeChat mode: only the WeChat button, whose text is loginText. */
    void showWeChatLogin(String loginText);

    /** Account mode: email and password fields, the login button's text is loginText. */
    void showAccountLogin(String loginText);

    /** The keyboard opened, keyboardHeight pixels high. */
    void shiftLayoutForKeyboard(int keyboardHeight);

    /** The keyboard closed. */
    void resetLayoutPosition();

    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();

    /** Signed in; bindPhone when the account has no phone number yet. */
    void onLoginSuccess(boolean bindPhone);

    void onLoginFailed(String errorMessage);

    void onLoginCancelled();
}
