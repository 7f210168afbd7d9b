/*
 * Handles the save step of password recovery on top of BaseVerifyActivity, which supplies the
 * phone number, the code and password input view and the verify-code manager. The save text in the
 * title bar sends phone, code and new password to ResetPasswordManager. Its callbacks, implemented
 * here, close the progress dialog and finish the screen on success.
 */
package com.garlanex.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.mission.own.ResetPasswordManager;
import com.garlanex.app.util.remind.ToastUtil;

/**
 * "忘记密码"的验证页面
 */
public class ForgetPasswordVerifyActivity extends BaseVerifyActivity implements ResetPasswordManager.ResetPasswordListener {

    /**
     * The phone travels under the "phone" extra.
     */
    public static void open(Context context, String phone) {

        Intent intent = new Intent(context, ForgetPasswordVerifyActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    private ResetPasswordManager mAResetPassword;

    @Override
    protected void initData() {
        super.initData();
        // Shows the title bar's right-hand text as the save button; its clicks arrive in
        // onRightButtonClick.
        mBarView.getRightTextView().setVisibility(View.VISIBLE);
        mBarView.getRightTextView().setText(R.string.maka_save_only);
        mVerifyCodeView.setPasswordHint(R.string.maka_forget_password_hint);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Assigned before super.onCreate, so anything reached from the base onCreate already sees
        // a non-null manager.
        mAResetPassword = new ResetPasswordManager(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRightButtonClick(View view) {
        mAResetPassword.resetPassword(this, mPhoneNumber, mVerifyCodeView.getCode(), mVerifyCodeView.getPassword());
    }

    @Override
    public void onResetError() {
        // On failure only the progress dialog closes; the screen stays open for another attempt.
        closeProgressDialog();
    }

    @Override
    public void onResetSuccess() {
        //重设密码成功之后，关闭当前页面
        closeProgressDialog();
        ToastUtil.show(R.string.maka_reset_password_success);
        finish();
    }

    @Override
    public void reGetCode() {
        // Resends the code to the same stored phone number.
        mAVerifyCode.getVerifyCode(this, mPhoneNumber);
    }
}
