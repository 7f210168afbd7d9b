/*
 * Resets a password by phone number. reset runs the same ordered local checks as phone
 * registration, toasting the first problem and stopping. It then shows a progress dialog and posts
 * mobile, code and the encrypted new password to the reset URL. Any non-null response counts as
 * success and a null one calls onResetError. With no callback set, the result is dropped.
 */
package com.garlanex.app.mission.own;

import com.garlanex.app.R;
import com.garlanex.app.presenter.login.UserMessagePresenter;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.secret.Des;
import com.garlanex.app.util.string.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能需求：通过电话号码重设密码
 */
public class AResetPasswordPhone {
    private ResetPasswordCallback mCallback;

    public AResetPasswordPhone(ResetPasswordCallback resetPasswordCallback) {
        mCallback = resetPasswordCallback;
    }

    /**
     * A failed check returns without calling the callback or showing the progress dialog; the
     * phone number itself is not validated here.
     */
    public void reset(final BaseActivity activity, final String phoneNumber, final String verify, final String password) {
        if (StringUtil.isEmpty(verify)) {
            ToastUtil.showFailMessage(R.string.maka_code_empty);
        } else if (StringUtil.isEmpty(password)) {
            ToastUtil.showFailMessage(R.string.maka_password_empty);
        } else if (!UserMessagePresenter.isPassword(password)) {
            ToastUtil.showFailMessage(R.string.maka_password_length);
        } else {
            activity.showProgressDialog();
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phoneNumber);
            map.put("code", verify);
            // Des.encrypt is applied with the same fixed key that ARegister uses for registration.
            map.put("password", Des.encrypt(password, "CHANGEME"));
            // The plain BaseDataModel class is the parse type; its data is never read, only
            // whether a model arrived.
            OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.RESET_PASSWORD_PHONE, map, new OkHttpCallback() {
                @Override
                public void onLoadSuccess(BaseDataModel baseDataModel) {
                    if (mCallback != null) {
                        if (baseDataModel != null) {
                            mCallback.onResetSuccess();
                        } else {
                            mCallback.onResetError();
                        }
                    }
                }
            });
        }
    }

    public interface ResetPasswordCallback {
        void onResetError();
        void onResetSuccess();
    }

}
