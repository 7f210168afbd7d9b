package com.garlanex.app.mission.own;

import com.garlanex.app.base.BaseActivity;

/**
 * Sets a new password for the account of a phone number, with the SMS code sent to it; the
 * listener hears whether it was set.
 */
public class ResetPasswordManager extends AResetPasswordPhone {

    public interface ResetPasswordListener extends AResetPasswordPhone.ResetPasswordCallback {
    }

    public ResetPasswordManager(ResetPasswordListener listener) {
        super(listener);
    }

    public void resetPassword(BaseActivity activity, String phoneNumber, String code, String password) {
        reset(activity, phoneNumber, code, password);
    }
}
