/*
 * Requests a verification code for a phone number in three flows: registration, password reset and
 * binding. The flows differ only in the URL they post to. Each one first validates the number; an
 * invalid number shows a toast and calls onVerifyError without sending a request. Otherwise a
 * progress dialog is shown and getVerify posts the mobile number. onVerifySuccess receives back
 * the number that was requested, and a null response calls onVerifyError.
 */
package com.garlanex.app.mission.own;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.string.StringUtil;

import java.util.HashMap;

/**
 * 验证码获取事件类
 *
 */
public class AVerifyCode {

    /**
     * Path suffixes appended to PUB_VERIFY to pick the register or reset request; binding uses
     * PRI_VERIFY with no suffix.
     */
    private static final String REGISTER = "reg/";
    private static final String RESET = "reset/";
    private GetVerifyCallback mCallback;

    /**
     * 构造函数
     * @param getVerifyCallback
     */
    public AVerifyCode(GetVerifyCallback getVerifyCallback) {
        mCallback = getVerifyCallback;
    }

    /**
     * 注册的时候请求的验证码
     * @param activity
     * @param phoneNumber
     */
    public void getRegisterVerify(MakaCommonActivity activity, final String phoneNumber) {
        // checkPhoneNumber returns true on error, not on success, so this branch is the
        // invalid-number case.
        if (checkPhoneNumber(phoneNumber)) {
            if (mCallback != null) {
                mCallback.onVerifyError();
            }
        } else {
            activity.showProgressDialog();

            getVerify(phoneNumber, HttpUrl.PUB_VERIFY + REGISTER);
        }
    }

    /**
     * 重置密码获取验证码
     * @param activity
     * @param phoneNumber
     */
    public void getRetPasswordVerify(BaseActivity activity, final String phoneNumber) {
        // Takes a BaseActivity rather than a MakaCommonActivity; only showProgressDialog is used
        // from it.
        if (checkPhoneNumber(phoneNumber)) {
            if (mCallback != null) {
                mCallback.onVerifyError();
            }
        } else {
            activity.showProgressDialog();
            getVerify(phoneNumber, HttpUrl.PUB_VERIFY + RESET);
        }
    }

    /**
     * 绑定获取验证码
     * @param activity
     * @param phoneNumber
     */
    public void getBindVerify(MakaCommonActivity activity, String phoneNumber) {
        if (checkPhoneNumber(phoneNumber)) {
            if (mCallback != null) {
                mCallback.onVerifyError();
            }
        } else {
            activity.showProgressDialog();
            getVerify(phoneNumber, HttpUrl.PRI_VERIFY);
        }
    }

    /**
     * 验证电话号码的正确性
     * @param phoneNumber
     * @return
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        // The toast is shown here as a side effect, so callers only decide whether to also call
        // onVerifyError.
        boolean error = false;
        if (!StringUtil.isPhoneNumberValid(phoneNumber)) {
            ToastUtil.showNormalMessage(R.string.maka_mobile_error);
            error = true;
        }
        return error;
    }


    /**
     * 传入电话号码和URL获取验证码
     * @param phoneNumber
     * @param url
     */
    private void getVerify(final String phoneNumber, String url) {
        // Only the mobile number is posted; the flow is chosen by the URL alone.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phoneNumber);
        OkHttpUtil.getInstance().postData(BaseDataModel.class, url, map, new OkHttpCallback() {
            @Override
            public void onLoadSuccess(BaseDataModel baseDataModel) {
                // With no callback set, the response is dropped without any notice.
                if (mCallback != null) {
                    if (baseDataModel != null) {
                        mCallback.onVerifySuccess(phoneNumber);

                    } else {
                        mCallback.onVerifyError();
                    }
                }
            }
        });
    }

    /**
     * 获取验证码回调接口
     */
    public interface GetVerifyCallback {

        /**
         * 验证码获取失败
         */
        void onVerifyError();

        /**
         * 验证码获取成功
         */
        void onVerifySuccess(String phoneNumber);

    }
}
