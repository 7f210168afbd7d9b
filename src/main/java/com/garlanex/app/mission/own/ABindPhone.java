/*
 * Binds a phone number to the signed-in user's account. bindPhone first checks the code and
 * password locally and reports only the first problem through BindPhoneListener. It then posts
 * tel, code and password to a bind_phone URL built from the current user id. On a reply that
 * carries a phone number, the number is saved in UserManager, a toast is shown and onBindSuccess
 * is called. The Call for the latest request is kept so that cancelBindPhone can abort it.
 */
package com.garlanex.app.mission.own;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mission.own.bean.BindPhone;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.presenter.login.UserMessagePresenter;
import com.garlanex.app.util.http.DataLoadCallback;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.text.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * description：手机绑定
 */

public class ABindPhone {

    public interface BindPhoneListener {
        void onBindSuccess();

        void onBindFailed(String error);
    }

    private BindPhoneListener listener;

    public ABindPhone(BindPhoneListener bindPhoneListener) {
        this.listener = bindPhoneListener;
    }


    private Call call;

    /**
     * Checks run in a fixed order, code empty, then password empty, then password length, and stop
     * at the first failure. The tel value is not checked here. With no listener, a failed check
     * returns silently.
     */
    public void bindPhone(final BaseActivity activity, String tel, String code, String pass) {
        if (StringUtils.isEmpty(code)) {
            if (listener != null) listener.onBindFailed(activity.getString(R.string.maka_code_empty));
            return;
        }

        if (StringUtils.isEmpty(pass)) {
            if (listener != null) listener.onBindFailed(activity.getString(R.string.maka_password_empty));
            return;
        }

        if (!UserMessagePresenter.isPasswordLengthValid(pass)) {
            if (listener != null) listener.onBindFailed(activity.getString(R.string.maka_password_length));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("tel", tel);
        params.put("code", code);
        params.put("password", pass);
        params.put("isEncodePassword", "0");

        Type type = new TypeToken<BaseDataModel<BindPhone>>() {
        }.getType();
        // Each call overwrites this field, so cancelBindPhone can only reach the most recent
        // request.
        call = HttpManager.getInstance().request(type, "https://api.example/api"
                + "/plat/v1/users/" + UserManager.getInstance().getUserId() + "/bind_phone", params,
                new DataLoadCallback<BindPhone>() {
                    @Override
                    public void onLoadSuccess(BaseDataModel<BindPhone> data) {
                        if (listener == null) return;
                        // The do/while(false) lets each failure check report once and break
                        // straight to the end, skipping the success steps.
                        do {
                            // An empty reply and a missing payload both produce the same generic
                            // bind-failed message.
                            if (data == null || data.getData() == null) {
                                listener.onBindFailed(activity.getString(R.string.text_bind_phone_failed));
                                break;
                            }

                            BindPhone bindPhone = (BindPhone) data.getData();
                            if (bindPhone == null || TextUtils.isEmpty(bindPhone.getTel())) {
                                listener.onBindFailed(activity.getString(R.string.text_bind_phone_failed));
                                break;
                            }

                            // The stored number is the one the server returned, not the tel
                            // argument that was sent.
                            UserManager.getInstance().setTel(bindPhone.getTel());
                            ToastUtil.show(R.string.maka_bind_success);
                            listener.onBindSuccess();
                        } while (false);

                    }
                });
    }


    public void cancelBindPhone() {
        // Cancels only when a request has been started and is not cancelled yet.
        if (call != null && !call.isCanceled()) call.cancel();
    }

}
