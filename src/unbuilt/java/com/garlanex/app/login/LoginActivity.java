/*
 * Drives the login screen, which switches between a roomy third-party layout with a large logo and
 * a compact email/password layout, and sends user actions to an injected presenter. The presenter
 * calls back through the LoginView methods here to change layout, show or hide the loading dialog
 * and report results. The presenter is only assigned in initInjector, so it must have run before
 * initData, initView or any click uses it. On success, two push API calls are zipped, and their
 * doFinally step publishes the login event, may start phone binding, sets RESULT_OK and finishes.
 * The "from" extra and the bind-phone flag decide in finish() whether the home screen opens next.
 */
package com.garlanex.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.base.AppConfig;
import com.common.base.log.EventTracker;
import com.common.base.net.ResponseObserver;
import com.common.base.utils.RxSchedulers;
import com.common.base.utils.SLSUtil;
import com.common.net.ApiClient;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.push.PushApi;
import com.garlanex.app.push.bean.TagAndAliasModel;
import com.garlanex.app.store.event.LoginStatusEvent;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.user.data.user.DefaultUserRepo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;

import javax.inject.Inject;

import org.json.JSONObject;

@Route(path = "/login/loginActivity")
public class LoginActivity extends BaseActivity implements LoginView {

    private static final String  TAG             = "LoginActivity";
    /**
     * Static, so it holds the time of the latest launch across all instances; each of the three
     * launch helpers stamps it with the wall-clock time just before starting the activity.
     */
    private static    long       openTime        = 0;
    /**
     * Filled by mActivityComponent.inject in initInjector and null before that; attached in
     * initData and detached in onDestroy.
     */
    @Inject
    LoginPresenter       presenter;
    @BindView(R.id.fl_login_back)
    FrameLayout          mBack;
    @BindView(R.id.logo)
    ImageView            mLogo;
    @BindView(R.id.tv_login)
    TextView             mLogin;
    @BindView(R.id.iv_login_we_chat_image)
    ImageView            mWeChatImage;
    @BindView(R.id.ll_account_edit)
    LinearLayout         mEditLayout;
    @BindView(R.id.ll_login_layout)
    LinearLayout         mLoginLayout;
    @BindView(R.id.email)
    EditText             mEmail;
    @BindView(R.id.password)
    EditText             mPassword;
    @BindView(R.id.tv_login_forget_password)
    TextView             mForgetPassword;
    @BindView(R.id.tv_login_other)
    TextView             mLoginOther;
    @BindView(R.id.ll_login_other)
    LinearLayout         mLoginOtherLayout;
    private String               fromSource;
    private LoadingDialog        loadingDialog;
    /**
     * Margins in pixels for the roomy third-party layout; the two Compact values below are used by
     * the account layout to make room for the email and password fields.
     */
    private int     loginLogoTopMargin          = DensityUtil.dpToPx(160);
    private int     loginLogoBottomMargin       = DensityUtil.dpToPx(50);
    private int     loginLogoTopMarginCompact   = DensityUtil.dpToPx(110);
    private int     loginLogoBottomMarginCompact= DensityUtil.dpToPx(30);

    /**
     * Set in onLoginSuccess and read both by the post-login doFinally step and by finish(); while
     * true, finish() does not open the home screen, so the bind-phone screen takes its place.
     */
    private boolean bindPhoneAfterLogin;

    /**
     * A non-Activity context has no task to start into, and Android requires
     * FLAG_ACTIVITY_NEW_TASK in that case, so the flag is added only then.
     */
    public static void open(Context context,String from){
        Intent i = new Intent(context,LoginActivity.class);
        if(!(context instanceof Activity)){
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("from",from);
        openTime = System.currentTimeMillis();
        context.startActivity(i);

    }
    /**
     * Both layouts move up together by the on-screen visible height of the edit block, so the
     * login button stays directly under the fields; resetLayoutPosition reverses this.
     */
    @Override
    public void shiftLayoutForKeyboard(int keyboardHeight) {
        Rect r = new Rect();
        mEditLayout.getGlobalVisibleRect(r);
        int height = r.height();
        mEditLayout.animate().translationY(-height);
        mLoginLayout.animate().translationY(-height);

    }

    /**
     * Compact variant: smaller logo margins, back button and alternative-login row shown, the
     * "other" link and the large image hidden. The button text passed in becomes the mode marker
     * that onClick checks.
     */
    @Override
    public void showAccountLogin(String loginText) {
        LinearLayout.LayoutParams logoLayoutParams =
                (LinearLayout.LayoutParams) mLogo.getLayoutParams();
        logoLayoutParams.topMargin = loginLogoTopMarginCompact;
        logoLayoutParams.bottomMargin = loginLogoBottomMarginCompact;
        mBack.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.VISIBLE);
        mLoginOther.setVisibility(View.GONE);
        mLoginOtherLayout.setVisibility(View.VISIBLE);
        mLogin.setText(loginText);
        mWeChatImage.setVisibility(View.GONE);

    }

    @Override
    public void dispatchException() {

    }

    @Override
    public void onLoginCancelled() {
        Logger.log(TAG,"login cancel");

    }

    /**
     * Animates both layouts back to translation 0, which undoes any offset applied by
     * shiftLayoutForKeyboard.
     */
    @Override
    public void resetLayoutPosition() {
        mEditLayout.animate().translationY(0);
        mLoginLayout.animate().translationY(0);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }




    /**
     * Besides the local log, the presenter's message is sent to the remote log at error level with
     * the "login" tag.
     */
    @Override
    public void onLoginFailed(String errorMessage) {
        Logger.log(TAG,"login fail");
        SLSUtil.report("login", false,errorMessage, SLSUtil.Level.error);
    }


    /**
     * Exact inverse of showAccountLogin: full logo margins, edit block, back button and
     * alternative row hidden, the "other" link and the image shown.
     */
    @Override
    public void showWeChatLogin(String loginText) {
        LinearLayout.LayoutParams logoLayoutParams =
                (LinearLayout.LayoutParams) mLogo.getLayoutParams();
        logoLayoutParams.topMargin = loginLogoTopMargin;
        logoLayoutParams.bottomMargin = loginLogoBottomMargin;
        mBack.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.GONE);
        mLogin.setText(loginText);
        mLoginOtherLayout.setVisibility(View.GONE);
        mLoginOther.setVisibility(View.VISIBLE);
        mWeChatImage.setVisibility(View.VISIBLE);
    }



    /**
     * super.finish() runs first, and the home screen is opened only when the screen was launched
     * with "splash" as its source and no phone binding follows. Clearing the splash flag there
     * means later launches will not treat the splash as already shown.
     */
    @Override
    public void finish() {
        super.finish();
        if ("splash".equals(fromSource)&&!bindPhoneAfterLogin) {
            new JumpUtil().openHome((Context) this);
            AppConfig.config.setSplashShown(false);
        }
    }

    @Override
    public void hideDialog() {
        // Relies on initData having created loadingDialog; a call before that would hit a null
        // field.
        loadingDialog.dismiss();
    }

    @Override
    protected void initData() {
        // The dialog exists before attachView, so presenter callbacks to showDialog or hideDialog
        // during loadSettings and loadAccount find it ready.
        loadingDialog = new LoadingDialog(this);
        presenter.attachView(this);
        presenter.loadSettings();
        presenter.loadAccount();
        // Null when launched through open(Activity, int), which puts no "from" extra; a null
        // source never equals "splash", so finish() then skips the home jump.
        fromSource = getIntent().getStringExtra("from");
        LinearLayout.LayoutParams logoLayoutParams =
                (LinearLayout.LayoutParams) mLogo.getLayoutParams();
        logoLayoutParams.topMargin = loginLogoTopMargin;
        logoLayoutParams.bottomMargin = loginLogoBottomMargin;


    }

    @Override
    protected void initInjector() {
        super.initInjector();
        mActivityComponent.inject(this);
    }

    @Override
    protected void initView() {
        EventTracker.onEvent("loginWindow", new int[0]);
        AppConfig.config.setLoginShown(true);
        // The forgot-password link is shown only while the password is empty: typing one character
        // makes the length 1 and hides it, and deleting it brings the length back to 0 and shows
        // it again.
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                mForgetPassword.setVisibility(length > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The visibility of the edit block (VISIBLE or GONE) tells the presenter which of the two
        // layouts is showing, so it can decide how to handle back.
        presenter.handleBack(mEditLayout.getVisibility());
    }

    @Override
    @OnClick({
            R.id.fl_login_back,
            R.id.tv_login,
            R.id.ll_login_layout,
            R.id.iv_login_we_chat_image,
            R.id.tv_login_forget_password,
            R.id.tv_login_other,
            R.id.tv_login_qq,
            R.id.tv_login_sina,
            R.id.fl_login_finish
    })
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fl_login_back:
                // The on-screen back button follows the same path as the hardware back key.
                onBackPressed();
                break;
            case R.id.tv_login_forget_password:
                presenter.forgetPassword(mEmail.getText().toString().trim());
                break;
            case R.id.tv_login_other:
                // Switching to the account layout happens locally, with no presenter call.
                showAccountLogin(getString(R.string.text_login_MAKA));
                break;
            case R.id.fl_login_finish:
                presenter.onFinishClick();
                break;
            case R.id.ll_login_layout:
            case R.id.iv_login_we_chat_image:
            case R.id.tv_login:
                // The button text doubles as the mode state: if it equals the WeChat string set
                // through showWeChatLogin, WeChat login runs; any other text, such as the one from
                // showAccountLogin, sends the trimmed email and password to the presenter.
                if (mLogin.getText().equals(getString(R.string.text_login_by_wechat))) {
                    presenter.loginWithWeChat();
                }
                else {

                    presenter.login(mEmail.getText().toString().trim(), mPassword.getText().toString().trim());
                }
                JSONObject jsonObject = new JSONObject();
                break;
            case R.id.tv_login_qq:
                presenter.loginWithQQ();
                jsonObject = new JSONObject();
                break;
            case R.id.tv_login_sina:
                presenter.loginWithSina();
                jsonObject = new JSONObject();
                break;
            default:
        }

    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.with(this).track("login_page_show");
    }


    /**
     * The flag from the presenter can be forced off in two ways: membership in the named
     * experiment group, or a launch source equal to the literal compared below.
     */
    @Override
    public void onLoginSuccess(boolean bindPhone) {
        bindPhoneAfterLogin = bindPhone;
        if (MakaConfigUtils.isInAbGroup("ignore_phone_bind_after_login")) {
            bindPhoneAfterLogin = false;
        }
        if("模版详情".equals(fromSource)){
            bindPhoneAfterLogin = false;
        }
        PushApi pushApi = ApiClient.getInstance().create(PushApi.class);
        // The two push requests run together: the zip keeps only the tags/alias model and drops
        // the result of the alias update. The final true delays any error until both sources have
        // finished.
        Observable<TagAndAliasModel> result = Observable.zip(pushApi.getTagsAndAlias(),
                pushApi.updateAlias("", DefaultUserRepo.getInstance().getLoginUid()),
                new BiFunction<TagAndAliasModel, Object, TagAndAliasModel>() {
                    @Override
                    public TagAndAliasModel apply(TagAndAliasModel models, Object o) throws Exception {
                        return models;
                    }
                }, true);
        // doFinally runs on completion, on error and on dispose, so the login event, result and
        // finish happen whether or not the push calls succeed.
        result.compose(RxSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.log(TAG, "login success");
                        // The user id goes to event tracking only when it is non-empty.
                        String loginUid = DefaultUserRepo.getInstance().getLoginUid();
                        if (!TextUtils.isEmpty(loginUid)) {
                            EventTracker.setUserId(loginUid);
                        }
                        EventBus.getDefault()
                                .post(new LoginStatusEvent(true));
                        if (bindPhoneAfterLogin) {
                            // The bind-phone screen starts before finish(); since
                            // bindPhoneAfterLogin is true at this point, finish() will not also
                            // open home.
                            LoginBindPhoneActivity.start(LoginActivity.this, fromSource);
                        }
                        setResult(Activity.RESULT_OK);
                        finish();

                    }
                }).subscribe(new ResponseObserver<TagAndAliasModel>() {
            @Override
            public void onNext(TagAndAliasModel model) {
                String alias = model.getAlias();
            }

            @Override
            public void onFailure(Throwable e) {


            }

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        loadingDialog.show(cancelListener);
    }


    /**
     * Passes the caller's source in "from", so the result returns to onActivityResult with
     * requestCode and finish() applies the splash rule.
     */
    public static void openForResultWithFrom(Activity activity, String from, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("from", from);
        openTime = System.currentTimeMillis();
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts no "from" extra, so fromSource stays null and finish() never opens home for this
     * launch.
     */
    public static void open(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        openTime = System.currentTimeMillis();
        activity.startActivityForResult(intent, requestCode);
    }
}
