/*
 * Shows a window for entering a phone number, sized to the screen width and the screen height
 * minus the status bar. The bind button shows a progress view and passes the trimmed number to
 * mAVerifyCode, built with this as its callback, which answers through onVerifySuccess or
 * onVerifyError. Success closes the window and opens one of two bind screens.
 */
package com.garlanex.app.util.view;

import android.view.View;
import android.widget.EditText;

import com.garlanex.app.R;
import com.garlanex.app.mission.own.AVerifyCode;
import com.garlanex.app.presenter.starthome.PresenterMainView;
import com.garlanex.app.ui.login.EmailBindPhoneActivity;
import com.garlanex.app.ui.login.ThirdBindPhoneActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.remind.FloatWindow;
import com.garlanex.app.util.system.ScreenUtil;

/**
 * 绑定手机号
 */
public class BindPhoneDialog implements View.OnClickListener, AVerifyCode.GetVerifyCallback {

    private AVerifyCode mAVerifyCode = new AVerifyCode(this);
    private MakaCommonActivity mContext;
    private FloatWindow mFloatWindow;
    private EditText mEditText;
    private View mBindProgress;

    public BindPhoneDialog(MakaCommonActivity context){
        this.mContext = context;
        mFloatWindow = new FloatWindow(R.layout.view_bind_phone_number, context, ScreenUtil.getWidthPixels(), ScreenUtil.getHeightPixels() - ScreenUtil.getStateBarHeight(context.getResources()));
    }

    public void show(){
        mFloatWindow.show();

        // Views are looked up and listeners attached only on the first show, guarded by mEditText
        // being null.
        if(mEditText == null) {
            mEditText = (EditText) mFloatWindow.getContextView().findViewById(R.id.phone);
            mFloatWindow.getContextView().findViewById(R.id.close).setOnClickListener(this);
            mFloatWindow.getContextView().findViewById(R.id.bind).setOnClickListener(this);
            mBindProgress = mFloatWindow.getContextView().findViewById(R.id.bind_progress);
        }
    }

    public void dismiss(){
        mFloatWindow.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.bind:
                // Progress stays visible until a callback arrives; only the error path hides it,
                // since success dismisses the window.
                mBindProgress.setVisibility(View.VISIBLE);
                mAVerifyCode.getBindVerify(mContext,mEditText.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onVerifySuccess(String phoneNumber) {
        mContext.closeProgressDialog();
        dismiss();
        // isUserThirdLoad picks the screen: true opens ThirdBindPhoneActivity, false
        // EmailBindPhoneActivity, both with the number and "from_home".
        boolean isThird = new PresenterMainView(mContext).isUserThirdLoad();
        if(isThird){
            ThirdBindPhoneActivity.open(mContext,phoneNumber, "from_home");
        }else {
            EmailBindPhoneActivity.open(mContext,phoneNumber,"from_home");
        }
    }

    @Override
    public void onVerifyError() {
        mContext.closeProgressDialog();
        mBindProgress.setVisibility(View.GONE);
    }
}
