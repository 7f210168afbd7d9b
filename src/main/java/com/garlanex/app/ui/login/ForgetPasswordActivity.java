/*
 * Lets the user recover a password by typing an account that is either an email address or a
 * mobile number. open passes a prefilled account, and the toolbar's right text runs findBack. An
 * email goes to the presenter's resetPasswordByEmail. A mobile number asks VerifyCodeManager for a
 * code, and on success this screen opens ForgetPasswordVerifyActivity with the phone and finishes.
 * The presenter is created in initData, which findBack depends on.
 */
package com.garlanex.app.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mission.own.VerifyCodeManager;
import com.garlanex.app.presenter.login.UserMessagePresenter;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.app.util.remind.ToastUtil;

public class ForgetPasswordActivity extends BaseActivity implements VerifyCodeManager.VerifyCodeListener {

    /**
     * May hold an email or a phone number.
     */
    private final static String KEY_EMAIL = "email";
    private EditText mEmail;
    private VerifyCodeManager mAVerifyCode;

    private UserMessagePresenter mUserMessagePresenter;

    public static void open(Context context, String account) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.putExtra(KEY_EMAIL, account);
        context.startActivity(intent);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout goes to the base class's two-argument onCreate, while getLayoutId returns 0.
        super.onCreate(savedInstanceState, R.layout.activity_forget_password);
    }

    @Override
    protected void initData() {
        super.initData();
        mUserMessagePresenter = new UserMessagePresenter(this);
    }

    @Override
    protected void initView() {
        String account = getIntent().getStringExtra(KEY_EMAIL);
        mAVerifyCode = new VerifyCodeManager(this);
        mEmail = (EditText) findViewById(R.id.email);
        if (account != null) {
            mEmail.setText(account);
        }
        MakaToolbar makaToolbar = findViewById(com.garlanex.store.R.id.toolbar);
        makaToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findBack();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    private void findBack() {

        String account = mEmail.getText().toString().trim();
        if (account.contains(".") && account.contains("@")) {//为邮箱
            mUserMessagePresenter.resetPasswordByEmail(mEmail.getText().toString().trim());
        } else if (StringUtils.isMobile(account)) {
            mAVerifyCode.requestVerifyCode(this, account);
        }else {
            // Text that is neither an email nor a valid mobile number only shows a toast.
            ToastUtil.showToast(R.string.maka_mobile_error);
        }
    }

    @Override
    public void onVerifySuccess(String phone) {
        closeProgressDialog();
        ForgetPasswordVerifyActivity.open(this, phone);
        // Finishing means that going back from the verify screen skips this one.
        finish();
    }

    @Override
    public void onVerifyError() {
        closeProgressDialog();
    }

}
