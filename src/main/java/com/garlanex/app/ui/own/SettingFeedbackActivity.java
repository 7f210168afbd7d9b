/*
 * Hands feedback off to the FeedbackAPI screen instead of showing this activity's own form, since
 * onCreate calls open and then finishes. open tags the feedback with the session's push id. On
 * each call it also starts a background thread that uploads the log file when the user is logged
 * in. The view, click and animation code support an in-app form: a contact type (QQ, WeChat or
 * email) is picked from a collapsible group, and the typed text goes to SettingFeedbackPresenter.
 * clearMessage is the IFeedbackView callback that resets that form.
 */
package com.garlanex.app.ui.own;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.garlanex.app.R;
import com.garlanex.app.adapter.AnimationListenerAdapter;
import com.garlanex.app.base.user.UserSession;
import com.garlanex.app.presenter.own.SettingFeedbackPresenter;
import com.garlanex.app.presenter.own.IFeedbackView;
import com.garlanex.app.common.platform.oss.OssUploader;
import com.garlanex.app.common.platform.oss.UploadParam;
import com.garlanex.app.util.activity.MakaCommonActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFeedbackActivity extends MakaCommonActivity implements IFeedbackView {

    private TextView mSend;

    private TextView mQQ;
    public static final String TYPE_QQ = "qq";
    private TextView mEmail;
    public static final String TYPE_EMAIL = "sina";
    private TextView mWeiChat;
    public static final String TYPE_WEI_CHAT = "weixin";
    /**
     * Holds one of the three TYPE_ values and is passed to the presenter on send; it starts as QQ,
     * so a send made before any choice reports QQ.
     */
    private String mCurrentType = TYPE_QQ;

    private EditText mFeedback;
    private EditText mContact;
    private TextView mSelected;
    private LinearLayout mSelectedGroup;

    private Animation mAnimationOpen;
    private Animation mAnimationClose;

    private SettingFeedbackPresenter mPresenter;

    /**
     * No layout is set here, and finish() right after open() means only the FeedbackAPI screen
     * remains from this launch.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //使用阿里的意见反馈方式
        super.onCreate(savedInstanceState);
        open(this);
        finish();
    }

    /**
     * Each call starts a new upload thread, so opening feedback several times uploads the log
     * several times.
     */
    public static void open(Context context) {
        UserSession userSession = UserSession.getInstance();
        // Without a session instance the uid sent is "0".
        String pushId = userSession == null ? "0" : userSession.getPushId();
        JSONObject appext = new JSONObject();
        try {
            appext.put("uid", pushId);
            appext.put("s", R.drawable.yw_1222);
            // After this remove, appext carries only the "uid" key.
            appext.remove("s");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ext info is set before the screen is opened, so the screen opened next carries it.
        FeedbackAPI.setAppExtInfo(appext);
        FeedbackAPI.openFeedbackActivity();
        //每次点击反馈都上传一次文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file read and upload run off the calling thread.
                File file = com.garlanex.app.util.log.core.Logger.getLogFile();
                // Nothing is uploaded when there is no log file or the user is not logged in.
                if(file != null && UserSession.isLoggedIn()) {
                    // Every upload targets the same remote path as a zip, and no callback is
                    // passed, so the outcome is not reported here.
                    UploadParam param = new UploadParam("/log/android_log.zip", file.getAbsolutePath());
                    param.contentType = "application/zip";
                    OssUploader.getInstance().upload(param, null);
                }
            }
        }).start();
    }

    @Override
    protected void initView() {
        super.initView();
        this.mSend = (TextView)this.findViewById(R.id.send);
        this.mQQ = (TextView)this.findViewById(R.id.qq);
        this.mEmail = (TextView)this.findViewById(R.id.email);
        this.mWeiChat = (TextView)this.findViewById(R.id.wei_chat);
        this.mFeedback = (EditText)this.findViewById(R.id.editText_feedback);
        this.mContact = (EditText)this.findViewById(R.id.editText_contact);
        this.mSelected = (TextView)this.findViewById(R.id.selected);
        this.mSelectedGroup = (LinearLayout)this.findViewById(R.id.contact_group);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        this.mSend.setOnClickListener(this);
        this.mQQ.setOnClickListener(this);
        this.mWeiChat.setOnClickListener(this);
        this.mEmail.setOnClickListener(this);
        this.mSelected.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The activity serves as both the view and the context of the presenter.
        mPresenter = new SettingFeedbackPresenter(this, this);

        mAnimationOpen = AnimationUtils.loadAnimation(this, R.anim.select_contact_open);
        mAnimationOpen.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The group becomes VISIBLE only once the open animation ends; the close animation
                // sets GONE at its end, so visibility tells whether the group is expanded.
                mSelectedGroup.setVisibility(View.VISIBLE);
            }
        });
        mAnimationClose = AnimationUtils.loadAnimation(this, R.anim.select_contact_close);
        mAnimationClose.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mSelectedGroup.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send:
                // Sends the feedback and contact text exactly as typed, along with the current
                // type.
                mPresenter.sendFeedback(mFeedback.getText().toString(), mCurrentType, mContact.getText().toString());
                break;
            case R.id.qq:
                // Choosing a type updates the label and collapses the group.
                this.mCurrentType = TYPE_QQ;
                this.mSelected.setText(R.string.maka_feedback_QQ);
                mSelectedGroup.startAnimation(mAnimationClose);
                break;
            case R.id.wei_chat:
                this.mSelected.setText(R.string.maka_feedback_weichat);
                this.mCurrentType = TYPE_WEI_CHAT;
                mSelectedGroup.startAnimation(mAnimationClose);
                break;
            case R.id.email:
                this.mSelected.setText(R.string.maka_email);
                this.mCurrentType = TYPE_EMAIL;
                mSelectedGroup.startAnimation(mAnimationClose);
                break;
            case R.id.selected:
                // GONE means collapsed. Setting INVISIBLE first gives the group layout space while
                // the open animation runs; any other state collapses the group.
                if(mSelectedGroup.getVisibility() == View.GONE) {
                    this.mSelectedGroup.setVisibility(View.INVISIBLE);
                    mSelectedGroup.startAnimation(mAnimationOpen);
                } else {
                    mSelectedGroup.startAnimation(mAnimationClose);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clearMessage() {
        // Closes the progress dialog, hides the keyboard and empties the feedback text. The
        // contact text and chosen type are kept.
        closeProgressDialog();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            mFeedback.requestFocus();
            imm.hideSoftInputFromWindow(mFeedback.getWindowToken(), 0);
        }
        mFeedback.setText("");
    }
}
