/*
 * Base screen for entering a verification code sent to a phone number. onCreate reads the phone
 * from the intent and creates a VerifyCodeManager that reports back to this class. It then passes
 * a fixed layout and string resource to the base class's three-argument onCreate. initView finds
 * the code view, and initData gives it the phone and wires its re-get button. Subclasses supply
 * reGetCode, and leaving takes two back presses within three seconds.
 */
package com.garlanex.app.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mission.own.VerifyCodeManager;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.own.VerifyCodeView;

public abstract class BaseVerifyActivity extends BaseActivity implements VerifyCodeManager.VerifyCodeListener {
    protected VerifyCodeView mVerifyCodeView;
    protected String mPhoneNumber;
    protected static final String KEY_PHONE="phone";
    protected VerifyCodeManager mAVerifyCode;

    public final static String KEY_FROM = "from";
    public final static String FROM_SETTING = "from_setting";
    public final static String FROM_HOME = "from_home";

    @Override
    protected void initData() {
        super.initData();
        mVerifyCodeView.setPhoneNumber(mPhoneNumber);
        // The click is routed to this activity's onClick.
        mVerifyCodeView.findViewById(R.id.re_get).setOnClickListener(this);
    }
    @Override
    protected int getLayoutId() {
        // The layout is passed to the onCreate overload instead.
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        mVerifyCodeView= (VerifyCodeView) findViewById(R.id.verify_view);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId()==R.id.re_get){
            reGetCode();
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both fields are set before the base onCreate call, so they are ready for any setup it
        // triggers.
        mPhoneNumber = getIntent().getStringExtra(KEY_PHONE);
        mAVerifyCode=new VerifyCodeManager(this);
        onCreate(savedInstanceState,R.layout.activity_base_verify,R.string.maka_bind_phone);
    }

    @Override
    public void onVerifySuccess(String phone) {
        // The countdown starts only after a successful code request.
        mVerifyCodeView.startCountdown();
        closeProgressDialog();
    }

    @Override
    public void onVerifyError() {
        closeProgressDialog();
    }

    public abstract void reGetCode();

    /**
     * True during the window after a first back press.
     */
    private boolean mOut;

    @Override
    public void onBackPressed() {
        if (mOut){
            super.onBackPressed();
        }else {
            // The first press only shows a warning. A second press before the delayed reset exits.
            mOut=true;
            ToastUtil.showToast(R.string.maka_out_verify_tip);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOut=false;
                }
            },OUT_DELAY);
        }
    }
    /**
     * Milliseconds, so the exit window lasts three seconds.
     */
    private static final int OUT_DELAY=3000;
}
