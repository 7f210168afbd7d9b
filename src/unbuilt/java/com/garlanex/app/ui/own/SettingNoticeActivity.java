/*
 * Shows and changes the user's data notification setting: a switch turns notifications on or off,
 * and two radio buttons choose real-time or merged push. initData creates a NoticePresenter and
 * asks it to load the setting. The show methods implement NoticeView and set the switch, the radio
 * buttons and the visibility of both push rows. User changes go back through updateNotice as an
 * open/close key plus a push-mode key. A single lazily created loading dialog backs showDialog and
 * hideDialog, and the presenter is released in onDestroy.
 */
package com.garlanex.app.ui.own;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garlanex.app.R;
import com.garlanex.app.business.presenter.NoticePresenter;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.store.view.NoticeView;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Switch;

//通知设置的界面
public class SettingNoticeActivity extends MakaCommonActivity implements NoticeView {

    /**
     * updateNotice takes the open or close key first and the push mode second; "0" is sent with
     * merged push and "1" with real-time push, matching the radio button that sends each.
     */
    private static final String KEY_CLOSE = "close";
    private static final String KEY_MERGE_PUSH = "0";
    private static final String KEY_OPEN = "openForLink";
    private static final String KEY_REAL_TIME_PUSH = "1";

    private MakaToolbar mToolBar;
    private Switch mOpenNotice;
    private RadioButton mRealtime;
    private RadioButton mMerge;
    private LinearLayout mRealtimePush;
    private LinearLayout mMergePush;
    /**
     * The switch change that comes from applying loaded settings is swallowed, so it sends no
     * update.
     */
    private boolean mIsFirst = true;

    private LoadingDialog mProgressDialog;
    private NoticePresenter mNoticePresenter;

    /**
     * The lint check is suppressed because super.onCreate is reached through the two-argument
     * overload that also takes the layout.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_setting_notice);
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolBar = (MakaToolbar) findViewById(R.id.toolbar);
        mOpenNotice = (Switch) findViewById(R.id.open_notice);
        mRealtime = (RadioButton) findViewById(R.id.realtime_rb);
        mMerge = (RadioButton) findViewById(R.id.merge_rb);
        mRealtimePush = (LinearLayout) findViewById(R.id.realtime_push);
        mMergePush = (LinearLayout) findViewById(R.id.merge_push);
    }

    @Override
    protected void initData() {
        //数据通知
        mNoticePresenter = new NoticePresenter(this, this);
        mNoticePresenter.loadSetting();
    }

    @Override
    protected void setViewData() {
        mToolBar.setTitle("数据通知设置");

        mOpenNotice.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // The first change is skipped while mIsFirst is still set. showNotifyClose,
                // showRealTimePush and showMergePush set the switch themselves and then clear the
                // flag, so a change they cause is the one swallowed. After that, turning the
                // switch on sends open with merged push, and turning it off sends close.
                if (mIsFirst) {
                    mIsFirst = false;
                    return;
                }
                if (checked) {
                    mNoticePresenter.updateNotice(KEY_OPEN, KEY_MERGE_PUSH);
                } else {
                    mNoticePresenter.updateNotice(KEY_CLOSE, KEY_MERGE_PUSH);
                }
            }

        });

        // The radio buttons use this activity's onClick instead of a checked-change listener, so
        // setChecked calls from the show methods send no update; only taps do.
        mRealtime.setOnClickListener(this);
        mMerge.setOnClickListener(this);
    }

    /**
     * Shows both push rows with merged selected; the switch and mIsFirst are left as they are.
     */
    @Override
    public void showNotifyOpen() {
        mRealtimePush.setVisibility(View.VISIBLE);
        mMergePush.setVisibility(View.VISIBLE);
        mMerge.setChecked(true);
        mRealtime.setChecked(false);
    }

    @Override
    public void showNotifyClose() {
        mRealtimePush.setVisibility(View.GONE);
        mMergePush.setVisibility(View.GONE);
        // The switch is turned off before the flag is cleared, so the change event caused here is
        // the swallowed first one rather than an update sent back.
        mOpenNotice.setChecked(false);
        mIsFirst = false;
    }

    @Override
    public void showRealTimePush() {
        mRealtimePush.setVisibility(View.VISIBLE);
        mMergePush.setVisibility(View.VISIBLE);
        // Same order as in showNotifyClose: set the switch, then clear the flag, then set the
        // radio buttons, which trigger no update.
        mOpenNotice.setChecked(true);
        mIsFirst = false;
        mMerge.setChecked(false);
        mRealtime.setChecked(true);
    }

    @Override
    public void showMergePush() {
        mRealtimePush.setVisibility(View.VISIBLE);
        mMergePush.setVisibility(View.VISIBLE);
        mOpenNotice.setChecked(true);
        mIsFirst = false;
        mMerge.setChecked(true);
        mRealtime.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        // The base activity handles the click first; then the tapped radio button sends open with
        // its own push mode.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.realtime_rb:
                mNoticePresenter.updateNotice(KEY_OPEN, KEY_REAL_TIME_PUSH);
                break;
            case R.id.merge_rb:
                mNoticePresenter.updateNotice(KEY_OPEN, KEY_MERGE_PUSH);
                break;
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        // The dialog is created once and reused, so only the first call's cancel listener is
        // attached; listeners passed to later calls are not applied.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(cancelListener);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mNoticePresenter is assigned in initData, so initData must have run before the activity
        // is destroyed.
        mNoticePresenter.release();
    }
}
