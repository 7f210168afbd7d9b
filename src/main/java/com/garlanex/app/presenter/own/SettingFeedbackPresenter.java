/*
 * Checks a feedback form and posts it to the server, showing a progress dialog while the request
 * runs. sendFeedback validates the text, then checks the contact entry against the chosen account
 * type, builds the request body and starts the POST. The network callback only posts TYPE_SUCCESS
 * or TYPE_ERROR to mHandler. mHandler closes the dialog and, on success, clears the form and
 * finishes the activity.
 */
package com.garlanex.app.presenter.own;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garlanex.app.R;
import com.garlanex.app.presenter.login.UserMessagePresenter;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.remind.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingFeedbackPresenter extends BasePresenter {
    private IFeedbackView mIFeedbackView;
    private MakaCommonActivity mContext;
    private Map<String, String> param;
    private static final int TYPE_SUCCESS = 0;
    private static final int TYPE_ERROR = 1;
    public SettingFeedbackPresenter(MakaCommonActivity context, IFeedbackView iFeedbackView) {
        super(context);
        mContext = context;
        mIFeedbackView = iFeedbackView;
    }

    /**
     * Each failed check shows a toast and returns before anything is sent. account must be
     * non-null because it is compared with equals, and any value other than "sina", "qq" or
     * "weixin" skips the format check on medium.
     */
    public void sendFeedback(String contents, String account, String medium) {
        if (contents == null || contents.trim().length() == 0) {
            ToastUtil.showFailMessage(R.string.maka_feedback_empty);
            return;
        }
        if (medium == null || medium.trim().length() == 0) {
            ToastUtil.showFailMessage(R.string.maka_feedback_contact_empty);
            return;
        }

        // A "sina" contact must pass the email check, a "qq" one the numeric check and a "weixin"
        // one the WeChat check, each run on the trimmed medium.
        if (account.equals("sina"))
            if (!UserMessagePresenter.isEmail(medium.trim())) {
                ToastUtil.showFailMessage(R.string.maka_email_error);
                return;
            }

        if (account.equals("qq"))
            if (!UserMessagePresenter.isNumeric(medium.trim())) {
                ToastUtil.showFailMessage(R.string.maka_qq_error);
                return;
            }

        if (account.equals("weixin"))
            if (!UserMessagePresenter.isWeiChat(medium.trim())) {
                ToastUtil.showFailMessage(R.string.maka_weichat_error);
                return;
            }
        if (param == null)
            param = new HashMap<>();
        Log.i("TAG", "--type-->" + account);
        // A new map is made for every send, so no keys carry over from an earlier submission;
        // medium goes in as typed, not trimmed.
        param = new HashMap<>();
        param.put("comment", contents);
        param.put("type", account);
        param.put("account", medium);
        //发送反馈数据
        mContext.showProgressDialog();
        OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.USER_FEEDBACK, param, new OkHttpCallback() {
            @Override
            public void onLoadSuccess(BaseDataModel baseDataModel) {
                if (baseDataModel != null) {
                    mHandler.sendEmptyMessage(TYPE_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(TYPE_ERROR);
                }
            }
        });

    }

    /**
     * Bound to the thread that built the presenter, it closes the dialog for both results.
     * TYPE_ERROR does nothing more, so the form stays filled for another try.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mContext.closeProgressDialog();
            if (msg.what == TYPE_SUCCESS) {
                mIFeedbackView.clearMessage();
                ToastUtil.showFailMessage(R.string.maka_feedback_success);
                mContext.finish();
            }
        }
    };
}
