/*
 * Shows the account-security settings. On each resume it re-reads the logged-in user, shows the
 * masked verified phone and decides whether the password row is visible. It also wires the row
 * click handlers and requests the organisation certification status, which sets the audit label
 * and mAuditStatus. Taps lead to phone binding or changing, password change, the web certification
 * page, a customer-service dialog for unbinding, or SettingAccountRemoveActivity. A phone change
 * started here returns through onActivityResult and updates the shown number.
 */
package com.garlanex.app.ui.own;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.presenter.starthome.PresenterMainView;
import com.garlanex.app.store.ui.activity.BindPhoneActivity;
import com.garlanex.app.store.ui.activity.ChangePhoneActivity;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.db.bean.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public class SettingAccountSecurityActivity extends BaseActivity {

    @BindView(R.id.phone)
    TextView mPhone;
    @BindView(R.id.tv_audit)
    TextView mAuditTv;
    @BindView(R.id.rl_audit)
    RelativeLayout mAuditRl;
    @BindView(R.id.rl_unbind)
    RelativeLayout mUnbind;
    @BindView(R.id.rl_remove)
    RelativeLayout mRemove;

    /**
     * Holds the last certification status from the network call. It stays empty until a response
     * arrives, and while it is empty a tap on the audit row does nothing.
     */
    String mAuditStatus = "";

    /**
     * Request code passed to ChangePhoneActivity and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_CHANGE_PHONE = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_account_security;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_PHONE:
                if (data == null) return;
                String rebind_phone = data.getStringExtra("rebind_phone");
                // The returned number is masked the same way as in onResume, so 13912345678
                // becomes 139****5678. An empty or invalid value leaves the current text
                // unchanged.
                if (!TextUtils.isEmpty(rebind_phone) && StringUtils.isPhoneNumber(rebind_phone)) {
                    rebind_phone = rebind_phone.substring(0, 3) + "****" + rebind_phone.substring(7, rebind_phone.length());
                    mPhone.setText(rebind_phone);
                }

                break;
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingAccountSecurityActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bind_phone:
                User loginUser = DefaultUserRepo.getInstance().getLoginUser();
                // Only a logged-in user with no phone goes to the bind screen. A user with a
                // phone, or no user at all, goes to the change screen, and its result comes back
                // through onActivityResult.
                if (loginUser != null && TextUtils.isEmpty(loginUser.getPhone())) {
                    BindPhoneActivity.start(this, 1);
                } else {
                    ChangePhoneActivity.Companion.open(this, REQUEST_CODE_CHANGE_PHONE);
                }
                break;
            case R.id.modify_password:
                SettingModifyActivity.open(v.getContext());
                break;
            case R.id.rl_audit:

                // The web certification page opens only for the four known statuses. Any other
                // value, including the initial empty string, falls through with no action. The
                // token and uid are sent as query parameters.
                switch (mAuditStatus) {
                    case "2":
                    case "1":
                    case "0":
                    case "-1":
                        //跳转web认证页面
                        CommonWebViewActivity.openFromHost(this, "nwap/authenticate?token=" + DefaultUserRepo.getInstance().getToken() + "&uid=" + UserManager.getInstance().getUid(), true, false);
                        break;
                }


                break;
            case R.id.rl_unbind:
                new ShowServiceDialogFragment().show(getSupportFragmentManager(), "ShowServiceDialog");
                break;
            case R.id.rl_remove:
                SettingAccountRemoveActivity.open(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, returning from the bind, change or certification
        // screens refreshes the phone, the listeners and the status.
        User loginUser = DefaultUserRepo.getInstance().getLoginUser();
        if (loginUser != null) {
            // The password row is hidden when email isn't verified and obtainImageCache returns
            // true. The verified-phone branch below makes it visible again, so a verified phone
            // takes precedence.
            if (!loginUser.getHasCheckedEmail()) {
                PresenterMainView view = new PresenterMainView(this);
                if (view.obtainImageCache()) {
                    findViewById(R.id.modify_password).setVisibility(View.GONE);
                }
            }
            if (loginUser.getPhone() != null && loginUser.getHasCheckedPhone()) {
                String phone = loginUser.getPhone();
                if (StringUtils.isPhoneNumber(phone)) {
                    phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                    mPhone.setText(phone);
                }
                findViewById(R.id.modify_password).setVisibility(View.VISIBLE);
            }
            // Listeners are attached only in this logged-in branch.
            findViewById(R.id.bind_phone).setOnClickListener(this);
            findViewById(R.id.modify_password).setOnClickListener(this);
            findViewById(R.id.rl_audit).setOnClickListener(this);
            findViewById(R.id.rl_unbind).setOnClickListener(this);
            findViewById(R.id.rl_remove).setOnClickListener(this);

            //请求认证网络接口
            MakaApplicationLike.getHttpApi().getOrgCertifyStatus(loginUser.getUserId())
                    .compose(new HttpResultTransformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<HttpApi.CertifyCheckResult>() {
                        @Override
                        public void subscribe(@NotNull Disposable d) {
                        }

                        // observeOn puts this on the main thread, so it can update views directly.
                        // The status is saved to the field, to the SPUtils key audit_status and to
                        // the user repository before the label is set.
                        @Override
                        public void next(HttpApi.CertifyCheckResult checkResult) {
                            //状态改变

                            mAuditStatus = checkResult.getCertifyStatus();

                            SPUtils.getInstance().put("audit_status", checkResult.getCertifyStatus());
                            DefaultUserRepo.getInstance().setAuditStatus(checkResult.getCertifyStatus());


                            // A status outside these four is still stored, but the label text
                            // stays unchanged.
                            switch (checkResult.getCertifyStatus()) {
                                case "2":
                                    mAuditTv.setText("审核通过");
                                    break;
                                case "1":

                                    //状态改变
                                    mAuditTv.setText("审核中");

                                    break;
                                case "0":

                                    //状态改变
                                    mAuditTv.setText("未认证");

                                    break;
                                case "-1":
                                    mAuditTv.setText("审核不通过");
                                    break;
                            }


                        }

                        // Errors are ignored, so the label and mAuditStatus keep their previous
                        // values.
                        @Override
                        public void error(@NotNull Throwable e) {
                            //出错
                        }

                        @Override
                        public void completed() {
                        }
                    });
        } else {
            // Without a logged-in user, the certification row is hidden, no request is made and no
            // row listeners are attached.
            mAuditRl.setVisibility(View.GONE);
        }
    }
}
