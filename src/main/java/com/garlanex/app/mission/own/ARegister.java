/*
 * Registers a user by phone number and logs them in. registerByPhone checks the code and password
 * locally, showing a toast on the first failed check. Otherwise it shows a progress dialog and
 * posts username, code and encrypted password to the v4 register URL. When the response holds a
 * UserModel, register saves the user, registers the user id for push through the activity, saves
 * the phone number as logout info and then calls registerSuccess. A null response or null data
 * calls registerError. With no callback set, the response is ignored entirely, including the
 * saving of the user.
 */
package com.garlanex.app.mission.own;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.model.login.UserModel;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.presenter.login.UserMessagePresenter;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.secret.Des;
import com.garlanex.app.util.string.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 注册逻辑，大概是通过手机号和邮箱进行注册，注册的同时会登陆
 */
public class ARegister {

    private RegisterCallback mCallback;

    private static final String TAG = "ARegister";

    public ARegister(RegisterCallback registerCallback) {
        mCallback = registerCallback;
    }

    /**
     * 注册，通过手机号
     *
     * @param activity
     * @param phoneNumber
     * @param verify
     * @param password
     */
    public void registerByPhone(final MakaCommonActivity activity, final String phoneNumber, final String verify, final String password) {
        // The checks run in order and stop at the first failure, so an empty code is reported even
        // when the password is empty too. A failed check only shows a toast: it neither calls the
        // callback nor opens the progress dialog. The phone number is not checked here.
        if (StringUtil.isEmpty(verify)) {  // 验证码为空
            ToastUtil.showFailMessage(R.string.maka_code_empty);
        } else if (StringUtil.isEmpty(password)) {  // 密码为空
            ToastUtil.showFailMessage(R.string.maka_password_empty);
        } else if (!UserMessagePresenter.isPassword(password)) {
            ToastUtil.showFailMessage(R.string.maka_password_length);
        } else {
            activity.showProgressDialog();
            Map<String, String> map = new HashMap<>();
            map.put("username", phoneNumber);
            map.put("code", verify);
            // The password passes through Des.encrypt before it goes into the map; the username
            // and code are sent as given.
            map.put("password", Des.encrypt(password, "CHANGEME"));
            register(activity, HttpUrl.REGISTER_V4, map, phoneNumber);
        }

    }

    /**
     * 注册，通过邮箱
     */
    public void registerByEmail() {

    }

    /**
     * 注册
     *
     * @param activity
     * @param url
     * @param map
     * @param logoutInfo
     */
    private void register(final MakaCommonActivity activity, String url, Map<String, String> map, final String logoutInfo) {
        // The TypeToken lets the response be parsed as BaseDataModel<UserModel> so the user data
        // can be read directly.
        Type type = new TypeToken<BaseDataModel<UserModel>>() {
        }.getType();
        OkHttpUtil.getInstance().postData(type, url, map, new OkHttpCallback<UserModel>() {
            @Override
            public void onLoadSuccess(BaseDataModel<UserModel> userModelBaseDataModel) {
                if (mCallback != null) {
                    if (userModelBaseDataModel != null && userModelBaseDataModel.getData() != null) {
                        UserModel modelResult = userModelBaseDataModel.getData();
                        // The user is saved before the push id is added and before registerSuccess
                        // runs, so the listener is called only after the new user has been stored.
                        UserManager.saveUserModel(modelResult);
                        activity.addPushId(modelResult.getmUid());
                        // logoutInfo is the phone number when called from registerByPhone; a null
                        // value skips saving it.
                        if (logoutInfo != null) {
                            UserManager.saveLogoutInfo(logoutInfo);
                        }
                        mCallback.registerSuccess();
                    } else {
                        mCallback.registerError();
                    }
                }
            }
        });
    }

    /**
     * 注册监听
     */
    public interface RegisterCallback {
        /**
         * 注册失败
         */
        void registerError();

        /**
         * 注册成功
         */
        void registerSuccess();
    }


}
