package com.garlanex.app.mission.own;

import com.garlanex.app.base.BaseActivity;

/**
 * Asks for the SMS code that lets an account reset its password; the listener hears whether the
 * code was sent.
 */
public class VerifyCodeManager extends AVerifyCode {

    public interface VerifyCodeListener extends AVerifyCode.GetVerifyCallback {
    }

    public VerifyCodeManager(VerifyCodeListener listener) {
        super(listener);
    }

    public void getVerifyCode(BaseActivity activity, String phoneNumber) {
        getRetPasswordVerify(activity, phoneNumber);
    }

    public void requestVerifyCode(BaseActivity activity, String phoneNumber) {
        getRetPasswordVerify(activity, phoneNumber);
    }
}
