/*
 * Runs the screen that binds a phone number to the account, collecting the number, a verification
 * code and, in most entry modes, a password. The entry mode is read from the launching intent into
 * mFrom before BindPhonePresenter is built with it. In most modes, code requests and the bind
 * button go to the presenter, which can call back through the BindPhoneView methods here to switch
 * steps, relabel buttons and show or hide the loading dialog. In BIND_HAPPY_LOSE mode the password
 * row is hidden, and the activity posts the phone and code itself through HttpApi, returning
 * RESULT_OK and closing on success. A shared focus listener highlights whichever input row is
 * active.
 */
package com.garlanex.app.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.net.BaseObserver;
import com.common.base.utils.RxUtils;
import com.common.core.toast.ToastUtils2;
import com.common.net.ApiClient;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.bind.presenter.BindPhonePresenter;
import com.garlanex.app.bind.view.BindPhoneView;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.remind.ToastUtil;

import com.common.base.log.EventTracker;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity
	implements BindPhoneView, View.OnFocusChangeListener {

    private static final String TAG = "BindPhoneActivity";
    /**
     * Entry modes passed under the FROM extra. mFrom falls back to 0 when the extra is absent, and
     * 0 matches none of these.
     */
    public static final int BIND_NORMAL = 1;
    public static final int BIND_LOGIN = 2;
    public static final int BIND_VIP = 3;
    public static final int BIND_HAPPY_LOSE = 4; // 直接提交手机号和验证码绑定，不显示密码
    public static final String FROM = "from";
    /**
     * Set once in initIntentData, then read by the presenter constructor, the bind click and the
     * success callback.
     */
    private int mFrom;

    private BindPhonePresenter mPresent;
    @BindView(R.id.fl_bind_back) FrameLayout mBack;
    @BindView(R.id.tv_bind_jump_over) TextView mJump;

    @BindView(R.id.rl_bind_phone_layout) RelativeLayout mPhoneLayout;
    @BindView(R.id.iv_bind_num_image) ImageView mPhoneImage;
    @BindView(R.id.et_bind_phone_number) EditText mPhoneEdit;

    @BindView(R.id.rl_bind_verify_layout) RelativeLayout mVerifyLayout;
    @BindView(R.id.iv_bind_verify_image) ImageView mVerifyImage;
    @BindView(R.id.et_bind_verify_code) EditText mVerifyEdit;
    @BindView(R.id.tv_bind_get_verify_code) TextView mGetVerifyCode;

    @BindView(R.id.rl_bind_password_layout) RelativeLayout mPasswordLayout;
    @BindView(R.id.iv_bind_password_image) ImageView mPasswordImage;
    @BindView(R.id.et_bind_password) EditText mPasswordEdit;
    @BindView(R.id.iv_password_visibility) ImageView mPasswordVisibilityBg;

    @BindView(R.id.tv_bind) TextView mBind;
    @BindView(R.id.tv_tip) TextView mTvTip;
    /**
     * Created in initData and reused for every request, whether the presenter or bindPhone starts
     * it.
     */
    private LoadingDialog mDialogHelper;

    @Override protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override protected void initView() {
        setTitle("绑定手机");
        // All three inputs share this activity's onFocusChange, which maps each field id to a row
        // number for highlighting.
        mPhoneEdit.setOnFocusChangeListener(this);
        mVerifyEdit.setOnFocusChangeListener(this);
        mPasswordEdit.setOnFocusChangeListener(this);
    }

    @Override protected void initData() {
        // Must run first, because the presenter constructor below receives mFrom.
        initIntentData();
        mPresent = new BindPhonePresenter(this, mFrom);
        mPresent.attachView(this);
        mDialogHelper = new LoadingDialog(this);
        // In this mode the user only ever submits the phone and code, so the password row is never
        // shown.
        if (mFrom == BIND_HAPPY_LOSE) {
            mPasswordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 Intent 数据
     */
    private void initIntentData() {
        mFrom = getIntent().getIntExtra(FROM, 0);
        if (mFrom == BIND_HAPPY_LOSE) {
            mTvTip.setText(R.string.tip_bind_phone_law);
        }
        // 绑定手机页面展示 -- 打点
        Map<String,Object> map = new HashMap<>();
        map.put("position",EventTracker.getProperty("phone_binding_position","unknown"));
        // Logs one show event each time initData runs, with the stored binding position or
        // "unknown" if none is stored.
        EventTracker.track("phone_bound_show",map, new int[0]);
    }

    /**
     * Phone step: hides back, labels the button "next step" and shows the phone and code rows. It
     * leaves the password row's visibility unchanged.
     */
    @Override public void showPhoneStep() {
        mBack.setVisibility(View.GONE);
        mBind.setText(getString(R.string.maka_next_step));
        mPhoneLayout.setVisibility(View.VISIBLE);
        mVerifyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Password step: the reverse of showPhoneStep, showing only the password row and labelling the
     * button "bind now".
     */
    @Override public void showPasswordStep() {
        mBack.setVisibility(View.VISIBLE);
        mBind.setText(getString(R.string.maka_bind_now));
        mPhoneLayout.setVisibility(View.GONE);
        mVerifyLayout.setVisibility(View.GONE);
        mPasswordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Passing false for isClickable stops taps on the code button from reaching onViewClicked, for
     * example while a countdown text is shown.
     */
    @Override public void setVerifyCodeButton(String text, boolean isClickable) {
        mGetVerifyCode.setText(text);
        mGetVerifyCode.setClickable(isClickable);
    }

    @Override public void setBackVisibility(int visibility) {
        mBack.setVisibility(visibility);
    }

    @Override public void setJumpVisibility(int visibility) {
        mJump.setVisibility(visibility);
    }

    @Override public void setBindText(final String text) {
        mBind.setText(text);
    }

    @Override public void showDialog(DialogInterface.OnCancelListener
                                    onCancelListener) {
        // The listener runs if the user cancels the dialog, which lets the caller abort its
        // request.
        mDialogHelper.show(onCancelListener);
    }

    @Override public void hideDialog() {
        mDialogHelper.dismiss();
    }

    public static void start(Context context, int bindFlag) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(FROM, bindFlag);
        context.startActivity(intent);
    }

    /**
     * Use this launcher when the caller needs the RESULT_OK that a successful direct bind sets.
     */
    public static void startForResult(Activity context, int bindFlag, int requestCode) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(FROM, bindFlag);
        context.startActivityForResult(intent, requestCode);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.fl_bind_back, R.id.tv_bind_jump_over, R.id.tv_bind_get_verify_code, R.id.tv_bind, R.id.iv_password_visibility})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.fl_bind_back:
            finish();
            break;
        // Skip and back both close the screen without setting a result.
        case R.id.tv_bind_jump_over:
            finish();
            break;
        case R.id.tv_bind_get_verify_code:
            // Sends the entry mode and the trimmed phone number; the code request is left entirely
            // to the presenter.
            mPresent.sendVerifyCode(mFrom, mPhoneEdit.getText().toString().trim());
            break;
        case R.id.tv_bind:
            // This mode bypasses the presenter and binds directly with phone and code.
            if (mFrom == BIND_HAPPY_LOSE) {
                bindPhone();
                break;
            }
            // The button's current label is passed first, ahead of the trimmed phone, code and
            // password.
            mPresent.submit(mBind.getText()
                    .toString(), mPhoneEdit.getText()
                    .toString()
                    .trim(), mVerifyEdit.getText()
                    .toString()
                    .trim(), mPasswordEdit.getText()
                    .toString()
                    .trim());
            break;
        case R.id.iv_password_visibility:
            Logger.debug(TAG, "before change, image is selected ? " + mPasswordVisibilityBg.isSelected());
            // Selected means the password is shown in plain text, because a null transformation
            // method applies no masking.
            mPasswordVisibilityBg.setSelected(!mPasswordVisibilityBg.isSelected());
            Logger.debug(TAG, "after change, image is selected ? " + mPasswordVisibilityBg.isSelected());
            mPasswordEdit.setTransformationMethod(mPasswordVisibilityBg.isSelected() ?
                    null : new PasswordTransformationMethod());
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // of the text.
            mPasswordEdit.setSelection(mPasswordEdit.length());
            break;
        default:
            break;
        }
    }

    @Override protected void onDestroy() {
        // Detaching and disposing keeps presenter callbacks and a running bind request from
        // touching a destroyed activity.
        mPresent.detachView();
        if (mDisposable!=null) {
            mDisposable.dispose();
        }

        super.onDestroy();
    }

    // 高亮当前获得焦点的输入项：1 手机号，2 验证码，3 密码
    private void selectInputItem(int checkedNum) {
        // setSelected on a layout also applies to its children. If the eye toggle sits inside a
        // row, its show-password state would be overwritten, so it is saved here and restored at
        // the end.
        boolean selected = mPasswordVisibilityBg.isSelected();
        mPhoneLayout.setSelected(checkedNum == 1);
        mVerifyLayout.setSelected(checkedNum == 2);
        mPasswordLayout.setSelected(checkedNum == 3);

        mPhoneImage.setSelected(checkedNum == 1);
        mVerifyImage.setSelected(checkedNum == 2);
        mPasswordImage.setSelected(checkedNum == 3);
        mPasswordVisibilityBg.setSelected(selected);
    }
    /**
     * Holds the running bind request. It is set in onSubscribe and disposed on dialog cancel or
     * onDestroy.
     */
    private  Disposable mDisposable=null;
    private void bindPhone() {
        String phone = mPhoneEdit.getText().toString().trim();
        String code = mVerifyEdit.getText().toString().trim();
        // Empty input shows a toast and sends no request. Phone and code are trimmed, so
        // whitespace-only input counts as empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getString(R.string.maka_input_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getString(R.string.maka_input_verify_code));
            return;
        }
        // Request flow: the loading dialog opens on subscribe, and doFinally hides it after
        // success, error or disposal alike.
        ApiClient.getInstance().create(HttpApi.class).bindVerificationPhone(phone, code)
                .compose(RxUtils.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override public void accept(Disposable disposable) throws
                            Exception {
                        // Cancelling the dialog disposes the request; doFinally then still runs
                        // and dismisses the dialog.
                        showDialog(new DialogInterface.OnCancelListener() {
                            @Override public void onCancel(DialogInterface dialog) {
                                if (mDisposable!=null) {
                                    mDisposable.dispose();
                                }
                            }
                        });
                    }
                })
                .doFinally(new Action() {
                    @Override public void run() throws Exception {
                        hideDialog();
                    }
                })
                .subscribe(new BaseObserver<Object>() {

                    @Override public void onFailure(Throwable e) {
                        // Any failure only shows a retry toast and leaves the screen open with its
                        // inputs intact.
                        ToastUtils2.show(BindPhoneActivity.this, "绑定失败，请重试", Toast.LENGTH_SHORT);
                    }

                    @Override public void onNext(Object o) {
                        String s = "绑定手机号返回结果" + o;
                        // Sets the result before finishing so a startForResult caller receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                        // bindPhone is only reached in this mode, so every successful bind logs
                        // the submit event.
                        if (mFrom==BIND_HAPPY_LOSE) {
                            // 绑定提交 -- 打点
                            Map<String,Object> map = new HashMap<>();
                            map.put("position",EventTracker.getProperty("phone_binding_position","unknown"));
                            EventTracker.track("phone_bound_submit",map, new int[0]);

                        }
                    }

                    @Override public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                });
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing; the highlight stays until another field gains focus.
        if (!hasFocus) {
            return;
        }
        // Views with other ids fall through without changing any highlight.
        switch (v.getId()) {
        case R.id.et_bind_phone_number:
            selectInputItem(1);
            break;
        case R.id.et_bind_verify_code:
            selectInputItem(2);
            break;
        case R.id.et_bind_password:
            selectInputItem(3);
            break;
        }
    }

}
