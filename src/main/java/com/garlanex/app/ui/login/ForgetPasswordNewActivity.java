/*
 * Lets a user recover a password either by email or by phone. Each change to the account field
 * runs updateUI, which picks one of two paths and swaps the submit button's click listener to
 * match. The email path sends a reset mail through UserMessagePresenter. The phone path sends the
 * code and new password through ResetPasswordManager. The code and password watchers enable the
 * submit button based on field lengths, and a successful code request starts a once-per-second
 * countdown that locks the send-code text until it runs out, with its subscription kept in dispose
 * and released in onDestroy.
 */
package com.garlanex.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.KeyboardUtils;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.databinding.ActivityForgetPasswordNewBinding;
import com.garlanex.app.mission.own.ResetPasswordManager;
import com.garlanex.app.mission.own.VerifyCodeManager;
import com.garlanex.app.presenter.login.UserMessagePresenter;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.text.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ForgetPasswordNewActivity extends BaseActivity implements VerifyCodeManager.VerifyCodeListener {

    private ActivityForgetPasswordNewBinding binding;
    /**
     * True while the password is masked; the eye button flips it after each click, so the next
     * click does the opposite.
     */
    private boolean isChanged = true;
    /**
     * Both click listeners are built in initView and moved onto loginButton by updateUI, so they
     * must be assigned before updateUI first runs.
     */
    private View.OnClickListener emailListener;
    private View.OnClickListener phoneListener;
    private static final String KEY_EMAIL = "email";
    private ResetPasswordManager mAResetPassword;
    private VerifyCodeManager mAVerifyCode;
    private UserMessagePresenter mUserMessagePresenter;
    /**
     * Subscription of the running countdown; set by each successful code request and disposed when
     * the count passes zero or the activity is destroyed.
     */
    Disposable dispose;
    /**
     * Seconds left in the countdown, recomputed from each interval tick rather than decremented.
     */
    long count = 59;

    /**
     * The email travels under the "email" extra; a null email leaves the field empty, and updateUI
     * does not run until the user types.
     */
    public static void open(Context context, String email) {
        Intent intent = new Intent(context, ForgetPasswordNewActivity.class);
        intent.putExtra(KEY_EMAIL, email);
        context.startActivity(intent);
    }

    private void updateUI() {
        String account = binding.accountInput.getText().toString().trim();
        //email地址相关设置
        if (account.contains(".") && account.contains("@")) {
            binding.loginButton.setEnabled(true);
            binding.passwordLayout.setVisibility(View.GONE);
            binding.codeLayout.setVisibility(View.GONE);
            binding.firstDivider.setVisibility(View.GONE);
            binding.secondDivider.setVisibility(View.GONE);
            binding.loginButton.setOnClickListener(emailListener);
            //手机号可用时设置
        } else if (StringUtils.isPhoneNumber(account)) {
            binding.passwordLayout.setVisibility(View.VISIBLE);
            binding.codeLayout.setVisibility(View.VISIBLE);
            binding.firstDivider.setVisibility(View.VISIBLE);
            binding.secondDivider.setVisibility(View.VISIBLE);
            binding.sendCodeText.setEnabled(true);
            binding.loginButton.setOnClickListener(phoneListener);
        } else {
            binding.sendCodeText.setEnabled(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The email listener calls this presenter on click, passing the untrimmed field text.
        mUserMessagePresenter = new UserMessagePresenter(this);
    }

    @Override
    protected void initView() {

        // Sets the content through data binding and keeps the generated binding, which every
        // listener below reads from.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_forget_password_new);
        String email = getIntent().getStringExtra(KEY_EMAIL);
        //修改密码处理
        mAResetPassword = new ResetPasswordManager(new ResetPasswordManager.ResetPasswordListener() {
            @Override
            public void onResetError() {
                ToastUtil.show(R.string.maka_reset_password_failed);
            }

            @Override
            public void onResetSuccess() {
                ToastUtil.show(R.string.maka_reset_password_success);
                finish();
            }
        });
        //验证码操作处理
        mAVerifyCode = new VerifyCodeManager(this);
        //使用邮箱找回密码点击事件
        emailListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUserMessagePresenter.sendResetPasswordEmail(binding.accountInput.getText().toString());

            }
        };
        //使用手机号找回密码点击事件
        phoneListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw phone, code and password; length checks happen only in the
                // watchers that enable the button.
                mAResetPassword.resetPassword(ForgetPasswordNewActivity.this, binding.accountInput.getText().toString(),
                        binding.codeInput.getText().toString(),
                        binding.passwordInput.getText().toString());
            }
        };
        //预填传入的邮箱地址
        if (email != null) {
            binding.accountInput.setText(email);
            updateUI();
        }
        //账号输入变化发生时，处理视图样式及业务逻辑
        binding.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //由有內容变成無内容，view自动隐藏
                binding.ivIcon.setVisibility(editable.toString().isEmpty() ? View.GONE : View.VISIBLE);
                updateUI();
            }
        });
        binding.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this icon and reruns
                // updateUI.
                binding.accountInput.setText("");
            }
        });
        // Starts masked, matching isChanged being true.
        binding.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //是否显示密码点击处理
        binding.passwordHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChanged) {
                    binding.passwordHideButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_password_open));
                    binding.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());


                } else {
                    binding.passwordHideButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_password_hide));
                    binding.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isChanged = !isChanged;
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //获取验证码
        binding.sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a code for the raw account text; updateUI enables this view only while
                // the text passes the phone check.
                mAVerifyCode.getVerifyCode(ForgetPasswordNewActivity.this, binding.accountInput.getText().toString());
            }
        });
        //验证码输入变化发生时，处理视图样式及业务逻辑
        binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when the code has at least 4 characters and the password
                // at least 6. For example, code "1234" with password "abc12" stays disabled until
                // a sixth password character is typed.
                if (binding.codeInput.getText().toString().length() >= 4 && binding.passwordInput.getText().toString().length() >= 6) {
                    binding.loginButton.setEnabled(true);
                } else {
                    binding.loginButton.setEnabled(false);
                }
            }
        });
        //密码输入变化发生时，处理视图样式及业务逻辑
        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same test as the code watcher, so an edit to either field rechecks both lengths.
                if (binding.codeInput.getText().toString().length() >= 4 && binding.passwordInput.getText().toString().length() >= 6) {
                    binding.loginButton.setEnabled(true);
                } else {
                    binding.loginButton.setEnabled(false);
                }
            }
        });
    }
    //获取验证码失败提示
    @Override
    public void onVerifyError() {
        ToastUtil.show("获取失败，请检查网络");
    }
    //获取验证码成功后开始倒计时
    @Override
    public void onVerifySuccess(String phone) {
        // Opens the soft keyboard so the code can be typed right away.
        KeyboardUtils.showSoftInput(this);
        // The first tick, value 0, arrives one second after subscribing and is delivered on the
        // main thread so the views can be touched. count = 59 - tick, so the label reads 59 after
        // one second and 0 after sixty. The next tick gives -1, which re-enables the text,
        // restores its label and disposes the subscription.
        dispose = Observable.interval(1000L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) throws Exception {
                        count = 59 - value;
                        if (count >= 0) {
                            binding.sendCodeText.setText(count + "秒后重新获取");
                            binding.sendCodeText.setEnabled(false);
                            binding.sendCodeText.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            binding.sendCodeText.setEnabled(true);
                            binding.sendCodeText.setText("获取验证码");
                            binding.sendCodeText.setTextColor(Color.parseColor("#FFFFFF"));
                            dispose.dispose();
                        }
                    }
                });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_layout_new;
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever requested; disposing stops ticks that would otherwise keep
        // updating the binding after the activity is gone.
        if (dispose != null) {
            dispose.dispose();
        }
        super.onDestroy();
    }


}
