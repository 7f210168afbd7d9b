/*
 * Sends one edited profile field of the current user to the server as a PUT, and on a non-null
 * reply copies the new value into the local store held by UserManager. modify maps the caller's
 * string resource id to a request key and a private request code, and sendPutModify carries that
 * code and the value into the network callback. Results reach the view through a Handler, so
 * refresh runs on the thread that created the presenter, with the request code on success or -1
 * when the reply is null.
 */
package com.garlanex.app.presenter.own;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.model.login.UserDetailModel;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModifyUserPresenter {
    /**
     * Built once when the presenter is constructed, so it keeps the uid that was current at that
     * moment.
     */
    private String mModifyUrl = HttpUrl.USER_MESSAGE + UserManager.getInstance().getUid();
    private IModifyView mIModifyView;
    private Type mTypeToken;
    private HashMap<String, String> param;

    private static final int PUT_NICK_NAME = 0;
    private static final int PUT_COMPANY = 1;
    private static final int PUT_CITY = 2;
    private static final int PUT_MOBILE = 3;
    private static final int PUT_INDUSTRY = 4;
    private static final int PUT_THUMB = 5;
    private static final int PUT_TRUE_NAME = 6;

    public ModifyUserPresenter(IModifyView iModifyView) {
        mIModifyView = iModifyView;
    }

    /**
     * Created with the no-argument constructor, the Handler binds to the looper of the
     * constructing thread, and the network callback posts here instead of touching the view
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mIModifyView.refresh(msg.what);
        }
    };

    /**
     * param is one map kept for the presenter's life, so keys written by earlier calls stay in it
     * and go out again with later PUTs. A type that matches no case sends nothing, and the view is
     * never refreshed.
     */
    public void modify(int type, Object data) {
        if (param == null)
            param = new HashMap<>();
        if (mTypeToken == null)
            mTypeToken = new TypeToken<BaseDataModel<UserDetailModel>>() {
            }.getType();
        switch (type) {
            case R.string.maka_nick_name:
                param.put("nickname", String.valueOf(data));
                sendPutModify(mModifyUrl, param, PUT_NICK_NAME, String.valueOf(data));
                break;
            case R.string.maka_name:
                param.put("truename", String.valueOf(data));
                sendPutModify(mModifyUrl, param, PUT_TRUE_NAME, String.valueOf(data));
                break;
            case R.string.maka_city:
                // For "Guangdong - Shenzhen" the split gives province "Guangdong" and city
                // "Shenzhen". Limit -1 keeps a trailing empty part, so "Guangdong-" still has an
                // index 1 and yields city "". With "A-B-C" only A and B are kept.
                if (String.valueOf(data).contains("-")) {
                    param.put("province", String.valueOf(data).split("-", -1)[0].trim());
                    param.put("city", String.valueOf(data).split("-", -1)[1].trim());
                } else {
                    param.put("province", String.valueOf(data));
                    param.put("city", "");
                }
                sendPutModify(mModifyUrl, param, PUT_CITY, String.valueOf(data));
                break;
            case R.string.maka_company:
                param.put("company", String.valueOf(data));
                sendPutModify(mModifyUrl, param, PUT_COMPANY, String.valueOf(data));
                break;
            case R.string.maka_industry:
                param.put("industry", String.valueOf(data));
                sendPutModify(mModifyUrl, param, PUT_INDUSTRY, String.valueOf(data));
                break;
            case R.string.maka_mobile:
                param.put("mobile", String.valueOf(data));
                sendPutModify(mModifyUrl, param, PUT_MOBILE, String.valueOf(data));
                break;
        }
    }

    /**
     * 更改用户信息
     * @param url 网络请求的接口
     * @param param 修改的钥匙与文本
     * @param requsetCode 更改的类型
     * @param value 修改后的值
     */
    private void sendPutModify(String url, Map<String, String> param, final int requsetCode, final String value) {
        // The reply is parsed as a raw BaseDataModel, and only whether it is null is checked.
        OkHttpUtil.getInstance().putData(BaseDataModel.class, url, param, new OkHttpCallback() {
            @Override
            public void onLoadSuccess(BaseDataModel baseDataModel) {
                if (baseDataModel != null) {
                    switch (requsetCode) {
                        case PUT_NICK_NAME:
                            //更新本地的preference
                            UserManager.getInstance().saveNickName(value);
                            break;
                        case PUT_TRUE_NAME:
                            UserManager.getInstance().saveTrueName(value);
                            break;
                        case PUT_CITY:
                            // Repeats the split from modify so the stored province and city match
                            // what was sent.
                            if (String.valueOf(value).contains("-"))
                                UserManager.getInstance().saveCity(value.split("-", -1)[0].trim(), value.split("-", -1)[1].trim());
                            else
                                UserManager.getInstance().saveCity(value, "");
                            break;
                        case PUT_COMPANY:
                            UserManager.getInstance().saveCompany(value);
                            break;
                        case PUT_MOBILE:
                            UserManager.getInstance().saveMobile(value);
                            break;
                        case PUT_INDUSTRY:
                            UserManager.getInstance().saveIndustry(value);
                            break;
                    }
                    // Runs after the local save, so a view that refreshes on this code reads the
                    // updated values.
                    mHandler.sendEmptyMessage(requsetCode);
                } else {
                    mHandler.sendEmptyMessage(-1);
                }
            }
        });
    }
}
