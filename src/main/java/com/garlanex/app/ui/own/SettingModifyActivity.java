/*
 * Lets the user change their password. initView binds the three password fields and the confirm
 * button and sets the toolbar title. initData, which needs that button, wires its click and
 * creates ModifyPasswordPresenter. A tap on the button reads the fields, applies one local check
 * and passes the three values to the presenter.
 */
package com.garlanex.app.ui.own;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.core.toast.ToastUtils2;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.presenter.own.ModifyPasswordPresenter;
import com.garlanex.app.store.ui.view.MakaToolbar;

public class SettingModifyActivity extends BaseActivity {
    private MakaToolbar mToolBar;
    private EditText mNewPassword, mOldPassword, mEnsurePassword;
    private Button mEnsureBtn;
    private ModifyPasswordPresenter mModifyPasswordPresenter;

    private void initToolbar() {
        mToolBar.setTitle(getString(R.string.maka_modify_password));
    }

    public static void open(Context context) {
        Intent i = new Intent(context, SettingModifyActivity.class);
        context.startActivity(i);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_modify;
    }

    @Override
    protected void initData() {
        super.initData();
        mEnsureBtn.setOnClickListener(this);
        mModifyPasswordPresenter = new ModifyPasswordPresenter(this);
    }

    @Override
    protected void initView() {
        mToolBar = findViewById(com.garlanex.store.R.id.toolbar);
        mOldPassword = findViewById(R.id.old_edtTxt);
        mNewPassword = findViewById(R.id.new_edtTxt);
        mEnsurePassword = findViewById(R.id.ensure_edtTxt);
        mEnsureBtn = (Button) findViewById(R.id.ensure_btn);
        initToolbar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ensure_btn:
                // The keyboard is hidden before any toast or presenter call, so it does not cover
                // the message.
                KeyboardUtils2.hideKeyboard(this);
                String mOld = mOldPassword.getText().toString();
                String mNew = mNewPassword.getText().toString();
                String mEnsure = mEnsurePassword.getText().toString();
                // This is the only check made here: identical old and new passwords are rejected,
                // for example "abc" and "abc", including both being empty. getText().toString()
                // does not return null, so the null tests always pass. The confirmation field is
                // not compared here and is passed on to the presenter as typed.
                if(mOld != null && mNew != null && mOld.equals(mNew)) {
                    ToastUtils2.INSTANCE.showToast(this, "新旧密码不能一样");
                    return;
                }
                mModifyPasswordPresenter.changePassword(mOld, mNew ,mEnsure);
                break;
        }
    }
}
