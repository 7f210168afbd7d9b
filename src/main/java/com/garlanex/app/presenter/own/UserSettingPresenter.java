/*
 * Fetches the current user's detail record from the server, saves it through UserManager and then
 * tells an optional callback. getDetailData builds the URL from the uid, runs a GET, keeps the
 * parsed data in mUserDetail and posts a message. mHandler then saves the record on the thread
 * that created the presenter, so the store is written only after the reply has been parsed.
 */
package com.garlanex.app.presenter.own;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.login.UserDetailModel;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BasePresenter;

import java.lang.reflect.Type;

public class UserSettingPresenter extends BasePresenter {
    private Context mContext;
    private ISettingDetailView mISettingDetailView;
    private UserDetailModel mUserDetail;
    private GetUserInfoCallback mCallback;

    public UserSettingPresenter(MakaCommonActivity context) {
        super(context);
        mContext = context;
    }

    public UserSettingPresenter(MakaCommonActivity context, ISettingDetailView iSettingDetailView) {
        super(context);
        mContext = context;
        mISettingDetailView = iSettingDetailView;
    }

    /**
     * 获取用户详细的信息
     */
    public void getDetailData(GetUserInfoCallback callback){
        // The callback stays stored after this call, so a later no-argument getDetailData also
        // notifies it.
        mCallback = callback;
        getDetailData();
    }
    public void getDetailData() {
        // The uid is read on each call, unlike a URL fixed at construction.
        String url = HttpUrl.USER_MESSAGE + UserManager.getInstance().getUid();
        url = OkHttpUtil.addPrivateGet(url, null);
        Type type = new TypeToken<BaseDataModel<UserDetailModel>>() {
        }.getType();
        OkHttpUtil.getInstance().getData(type, url, new OkHttpCallback<UserDetailModel>() {
            @Override
            public void onLoadSuccess(BaseDataModel<UserDetailModel> baseDataModel) {
                // A null reply posts nothing, so neither the store nor the callback hears about
                // the failure.
                if (baseDataModel != null) {
                    mUserDetail = baseDataModel.getData();
                    mHandler.sendEmptyMessage(0);
                }
            }
        });

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 保存用户信息并通知回调
            if (mContext == null)
                return;
            UserManager.saveUserModel(mUserDetail);
            if (UserManager.getInstance() != null)
                UserManager.getInstance().refresh();
            // Called after saveUserModel and refresh, so the callback fires only once the new
            // record has been handed to UserManager.
            if (mCallback != null) {
                mCallback.getUserDetailSuccess();
            }
        }
    };

    public interface GetUserInfoCallback{
        void getUserDetailSuccess();
    }

}
