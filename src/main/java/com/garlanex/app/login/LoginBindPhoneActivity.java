/*
 * Binds a phone number to the signed-in account by one of two paths: a one-tap JVerification page,
 * which opens once initData has requested storage permissions, or manual entry of the phone number
 * and an SMS verification code on this activity's own layout. Both paths send their request on an
 * IO thread, handle the result on the main thread and, on success, meet in showBindSuccess. That
 * method records tracking events, sets RESULT_OK and finishes. The overridden finish then reopens
 * the home screen when the page was started with the "splash" origin.
 */
package com.garlanex.app.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.common.base.log.EventTracker;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.common.base.VerifyUtil;
import com.common.base.net.ResponseObserver;
import com.common.base.utils.RxSchedulers;
import com.common.base.utils.SLSUtil;
import com.common.net.ApiClient;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.market.widget.CountdownButton;
import com.garlanex.work.data.WorkRepository;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginBindPhoneActivity extends BaseActivity {
    private EditText verifyCodeEdit;
    private CountdownButton verifyCodeButton;
    private EditText phoneNumberEdit;

    /**
     * Origin taken from the "from" extra. It stays null when the page is opened through
     * startForResult, because that path puts no extra; finish compares it only against "splash".
     */
    private String fromPage;

    /**
     * Passing "splash" as from makes every exit from this page, whether success, close or back,
     * open the home screen.
     */
    public static void start(Context context, String from) {
        LogUtils.d("打开页面LoginBindPhoneActivity");
        Intent intent = new Intent(context, LoginBindPhoneActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * No "from" extra is set, so finish never opens home. The caller receives RESULT_OK only after
     * a successful bind; closing the page leaves the result unset.
     */
    public static void startForResult(Activity activity, int requestCode) {
        LogUtils.d("打开页面LoginBindPhoneActivity for result");
        Intent intent = new Intent(activity, LoginBindPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The close and back ids both go through finish, so they still trigger the splash redirect.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
            case com.garlanex.work.R.id.iv_back:
                finish();
                break;
            case R.id.layout_bind_submit:
                submitPhoneBind();
                break;
            case R.id.tv_bind_get_verify_code:
                // The button is enabled only while the phone field has text (see initView), so a
                // tap here usually carries a number.
                requestVerifyCode(phoneNumberEdit.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Read before the permission request, so finish can check the origin even if the user
        // leaves right away.
        fromPage = getIntent().getStringExtra("from");

        EventTracker.trackPageView("binding_phone_view");
        //动态权限
        requestPermissionsThenAuth();
    }

    @Override
    protected void initView() {
        verifyCodeEdit = (EditText) findViewById(R.id.et_bind_verify_code);
        verifyCodeButton = (CountdownButton) findViewById(R.id.tv_bind_get_verify_code);
        // Starts disabled because the phone field is empty on first layout.
        verifyCodeButton.setEnabled(false);
        phoneNumberEdit = (EditText) findViewById(R.id.et_bind_phone_number);

        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit, so clearing the field disables the code button
                // again.
                verifyCodeButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bind_phone;
    }


    @Override
    public void finish() {
        super.finish();
        // The null-safe equals also covers the startForResult path, where fromPage is null.
        if ("splash".equals(fromPage)) {
            new JumpUtil().openHome((Context) this);
        }
    }

    private void submitPhoneBind() {
        // Captured before validation and the network call, so the reported duration spans the
        // whole round trip from the tap.
        long startTime = System.currentTimeMillis();
        Map<String, Object> map =new HashMap<>();
        map.put("page_name", "验证码页");
        // Tracked before validation, so taps that fail validation are counted as well.
        EventTracker.trackEvent("binding_phone_click", (Object) map);

        String phone = phoneNumberEdit.getText().toString().trim();
        String verify = verifyCodeEdit.getText().toString().trim();
        LogUtils.d("phone=" + phone);
        // Phone is checked before the code. Either empty field shows a toast and returns without
        // sending a request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.maka_input_phone));
            return;
        }
        if (TextUtils.isEmpty(verify)) {
            ToastUtil.show(getString(R.string.maka_input_verify_code));
            return;
        }


        // ioMain runs the request off the main thread and delivers the callbacks on it. onNext
        // passes the elapsed milliseconds to showBindSuccess.
        ApiClient.getInstance().create(HttpApi.class).bindVerificationPhone(phone, verify)
                .compose(RxSchedulers.ioMain()).subscribe(new ResponseObserver<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object response) {
                showBindSuccess(System.currentTimeMillis() - startTime);
            }

            @Override
            public void onFailure(Throwable e) {
                // The message prefix marks the manual-entry path in the report; a null throwable
                // gives an empty message.
                SLSUtil.report("phone_bind",false,"手动输入手机号方式，" + (e != null ? e.getMessage() : ""), SLSUtil.Level.error);

            ToastUtils.showShort("绑定失败，请重试");
            }
        });
    }


    /**
     * Holds no options and is passed as the second argument to setCustomUIWithConfig, alongside
     * the customised one-tap config.
     */
    private JVerifyUIConfig buildDefaultUiConfig() {

        JVerifyUIConfig.Builder msgDialogUI = new JVerifyUIConfig.Builder();
        return msgDialogUI.build();
    }

    private JVerifyUIConfig buildLoginAuthUiConfig() {

        JVerifyUIConfig.Builder authBuilder = new JVerifyUIConfig.Builder();

        //自定义控件-加载动画
        ImageView logoLoadView = new ImageView(this);
        RelativeLayout.LayoutParams logoLoadParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The loading dot is centred in its parent and handed to setLoadingView together with its
        // animation.
        logoLoadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoLoadView.setLayoutParams(logoLoadParams);
        logoLoadView.setImageResource(R.drawable.umcsdk_load_dot_white);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.umcsdk_anim_loading);

        //自定义控件-自定义关闭按钮
        ImageView customCloseBtn = new ImageView(this);
        RelativeLayout.LayoutParams customCloseBtnParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RelativeLayout margins are in pixels, so this offset of 24 from the top and right does
        // not scale with screen density.
        customCloseBtnParam.setMargins(0, 24, 24, 0);
        customCloseBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        customCloseBtn.setLayoutParams(customCloseBtnParam);
        customCloseBtn.setImageResource(R.mipmap.work_ic_close_jverification);


        // The privacy checkbox starts unchecked through setPrivacyState(false), and the close
        // button is added with no click listener of its own.
        authBuilder.setNavHidden(true)
                .setNavTransparent(true)
                .setStatusBarColorWithNav(true)
                .setStatusBarDarkMode(true)
                //logo
                .setLogoImgPath("work_img_logo")
                .setLogoWidth(147)
                .setLogoHeight(55)
                .setLogoHidden(false)
                .setLogoOffsetY(84)
                //号码设置
                .setNumberColor(0xFF222222)
                .setNumberSize(29)
                .setNumFieldOffsetY(216)
                //slogan
                .setSloganTextColor(0xFF999999)
                .setSloganTextSize(11)
                .setSloganOffsetY(253)
                //登录按钮
                .setLogBtnImgPath("work_shape_jverification_login")
                .setLogBtnText("本机号码一键绑定")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnOffsetY(300)
                .setLogBtnWidth(311)
                .setLogBtnHeight(48)
                //协议栏
                .setAppPrivacyColor(0xFF999999, 0xFF1785FF)
                .setPrivacyText("同意","并授权Acme获取本机号码\n国家网络安全法规定，内容发布需绑定实名手机号")
                .setCheckedImgPath("umcsdk_check_image")
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setPrivacyTextCenterGravity(true)
                .setPrivacyState(false)
                .setPrivacyOffsetY(28)
                //自定义loading
                .setLoadingView(logoLoadView, animation)
                //自定义取消按钮
                .addCustomView(customCloseBtn, true, null);

        return authBuilder.build();
    }

    /**
     * 开启极光认证
     */
    private void startLoginAuth() {
        // If the SDK is not initialised or verification is unavailable, the method returns quietly
        // and the user stays on the manual form.
        if (!JVerificationInterface.isInitSuccess()) {
            return;
        }
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            return;
        }
        JVerifyUIConfig uiConfig = buildLoginAuthUiConfig();
        JVerifyUIConfig defaultUI = buildDefaultUiConfig();
        // Read once from the tracker's global properties, with "unknown" as the fallback. The same
        // value is used in both the show event and the submit event.
        String from = (String)EventTracker.getProperty("phone_binding_position", "unknown");

        // A JSONException is only printed, so the auth page still opens without the show event.
        try {
            JSONObject params = new JSONObject();
            params.put("position", from);
            params.put("info_type", "极光");
            EventTracker.trackJsonEvent("phone_bound_show", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The start time lives in the VerifyUtil singleton, and the callback reads the elapsed
        // time back from it. Any other call to setStartTime in between changes the measured
        // stay_time.
        VerifyUtil.getInstance().setStartTime(System.currentTimeMillis());
        JVerificationInterface.setCustomUIWithConfig(uiConfig, defaultUI);
        JVerificationInterface.loginAuth(this, (code, content, operator) -> {
            String msg = "code = " + code + ", token=" + content + ", operator=" + operator;
            int duration = VerifyUtil.getInstance().getElapsedTime();
            String timeMessage = "显示激光认证页面所需时间 " + duration;
            try {
                JSONObject params = new JSONObject();
                params.put("stay_time", duration);
                params.put("position", from);
                params.put("info_type", "极光");
                // The submit event fires for every result code, and isSuccess is true only for
                // 6000.
                params.put("isSuccess", code == 6000);
                params.put("code", code);
                EventTracker.trackJsonEvent("phone_bound_submit", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            EventTracker.trackPageView("binding_jiguang_view");
            // code 6000是认证成功
            if (code == 6000) {
                // On success, content carries the token for the bind request. Any other code ends
                // here with no toast or bind, and the activity stays open for manual entry.
                bindPhoneWithToken(content);
            }
        });
    }

    /**
     * 请求相关权限
     */
    private void requestPermissionsThenAuth() {
        // RxPermissions emits one combined boolean for the two permissions, and onNext starts the
        // auth flow whatever that value is. An error emission does nothing, so in that case the
        // auth page never opens.
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                startLoginAuth();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void bindPhoneWithToken(String token) {
        // Measures only the bind request, not the time the user spent on the one-tap page.
        long start = System.currentTimeMillis();
        Map<String, Object> map =new HashMap<>();
        map.put("page_name", "极光页");
        // Uses the same event name as the manual path; page_name tells the two paths apart.
        EventTracker.trackEvent("binding_phone_click", (Object) map);

        WorkRepository.getInstance()
                .bindPhone(token)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object response) {
                        showBindSuccess(System.currentTimeMillis() - start);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The prefix marks the one-tap path in the failure report. The activity
                        // stays open so the user can fall back to manual entry.
                        SLSUtil.report("phone_bind",false,"极光绑定手机号方式，" + (e != null ? e.getMessage() : ""), SLSUtil.Level.error);
                       ToastUtils.showShort("手机号绑定失败，请重试");
                    }
                });
    }

    /**
     * 手机绑定成功
     */
    private void showBindSuccess(long duration) {
        // Shared by both bind paths. duration is the milliseconds from that path's start mark to
        // the server response.
        Map<String, Object> map =new HashMap<>();
        map.put("phone_type", "作品分享手机号");
        EventTracker.trackEvent("binding_phone_success", (Object) map);
        SLSUtil.reportDuration("phone_bind",true, duration);
        // finish() here also applies the splash-page jump. RESULT_OK tells a startForResult caller.
        ToastUtils.showShort("绑定成功");
        // Set before finish so the result reaches a startForResult caller.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 获取验证码
     */
    public void requestVerifyCode(String phone) {
        // The countdown starts before the request is sent. The error callback stops and resets it
        // so the user can ask again at once.
        verifyCodeButton.startCountdown();
        MakaApplicationLike.getHttpApi().getVerifyCode("admin", phone)
                .compose(RxSchedulers.ioMain())
                .subscribe(new HttpObserver<BaseDataModel<Object>>() {
                    @Override
                    public void next(BaseDataModel<Object> objectBaseDataModel) {
                        // Success only logs, and the countdown keeps running until it ends on its
                        // own.
                        LogUtils.d("验证码获取成功");
                    }

                    @Override
                    public void error(@NotNull Throwable e) {
                        LogUtils.e(getApplicationContext().getString(R.string.text_get_verify_code_failed) + "\n" + e.getMessage());
                        ToastUtil.show(getString(R.string.text_get_verify_code_failed));
                        verifyCodeButton.stopCountdown();
                        verifyCodeButton.reset();
                    }

                    @Override
                    public void completed() {
                    }

                    @Override
                    public void subscribe(@NotNull Disposable d) {
                    }
                });
    }
}
