/*
 * Shows the settings screen and sends each tapped row to another screen, a web page, a
 * cache-clearing task or a logout confirmation, with some rows and the about dot shown or hidden
 * from login state and remote config. initView must bind the toolbar and login views before
 * initData uses them. The cache-clear flow shares one lazily created progress dialog between the
 * click handler and the task callbacks. The mPause flag, set in onPause and cleared in onResume,
 * keeps the result dialog from opening while the screen is paused. The logout request is held as a
 * disposable that onDestroy ends.
 */
package com.garlanex.app.ui.own;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.dialog.CustomAlertDialog;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.profile.ProfileActivity;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.myproject.NetworkPhotoTask;
import com.garlanex.app.util.remind.RemindAlertDialog;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.user.data.user.DefaultUserRepo;

public class SettingAllActivity extends BaseActivity {

    /**
     * Created on the first showDialog call and reused afterwards; only showDialog and hideDialog
     * touch it.
     */
    private ProgressDialog mProgressDialog;
    private MakaToolbar mToolBar;
    private LinearLayout loginLayout;
    private TextView loginBtn;
    private RemindAlertDialog mClearCacheDialog;
    /**
     * Holds the running logout request so onDestroy can dispose it if the screen is destroyed
     * before logout completes.
     */
    private io.reactivex.disposables.Disposable disposable;
    private ImageView mAboutDot;
    /**
     * True between onPause and onResume; read by the cache-clear success callback to decide
     * whether to show its result dialog.
     */
    private boolean mPause;

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingAllActivity.class);
        context.startActivity(intent);
    }

    private void hideDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * The user can cancel the dialog only when a listener is given; with null it is not
     * cancelable. A call while the dialog is already showing just replaces the cancelable state
     * and listener without showing it again.
     */
    private void showDialog(DialogInterface.OnCancelListener onCancelListener){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setCancelable(onCancelListener != null);
        mProgressDialog.setOnCancelListener(onCancelListener);
        if(!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_all;
    }

    @Override
    protected void initData() {
        super.initData();
        StatusBarUtil.setStatusBarColor(this, -1);
        mToolBar.setTitle(getString(R.string.maka_setting));
        findViewById(R.id.account_security).setOnClickListener(this);
        findViewById(R.id.rl_profile).setOnClickListener(this);
        findViewById(R.id.rl_push_setting).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.cooperation).setOnClickListener(this);
        findViewById(R.id.delete_cache).setOnClickListener(this);
        findViewById(R.id.rl_permission).setOnClickListener(this);
        findViewById(R.id.rl_service_protocol).setOnClickListener(this);
        findViewById(R.id.rl_protocol).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        // When logged in, the profile row is shown only if the config flag is on and the user is
        // in a team. When logged out, the whole login block is hidden, and loginBtn and the
        // profile row keep their layout visibility.
        if (DefaultUserRepo.getInstance().isLogin()){
            loginLayout.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.VISIBLE);

            if (MakaConfigUtils.isConfigEnabled("vip_strengthen_monthly_price") && DefaultUserRepo.getInstance().isInTeam()){
                findViewById(R.id.rl_profile).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.rl_profile).setVisibility(View.GONE);
            }
        }else {
            loginLayout.setVisibility(View.GONE);
        }

        mAboutDot = findViewById(R.id.aboutDot);
        // The dot needs both a newer version and the red-dot flag, so a newer version with the
        // flag off stays hidden.
        mAboutDot.setVisibility((MakaConfigUtils.isNewVersionAvailable() && MakaConfigUtils.isAboutRedDotEnabled())
                ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        // The toolbar id comes from the store module's R class, not this app's.
        mToolBar = findViewById(com.garlanex.store.R.id.toolbar);
        loginLayout = findViewById(R.id.login_layout);
        loginBtn = findViewById(R.id.logout);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, before the row-specific branch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.account_security:
                SettingAccountSecurityActivity.open(this);
                break;
            case R.id.rl_profile:
                ProfileActivity.Companion.open(this, false);
                break;
            case R.id.rl_push_setting:
                startActivity(new Intent(this, PushSettingActivity.class));
                break;
            case R.id.about://关于
                SettingAboutActivity.open(this);
                break;
            case R.id.cooperation:
                WebViewOpenHelper.openCooperation(this);
                break;
            case R.id.delete_cache:// 删除缓存
                // Both outcomes close the progress dialog first. On success the result text is
                // appended to the tip and shown in a one-button dialog, but if the screen is
                // paused the result is dropped and no dialog opens.
                NetworkPhotoTask.ClearCallback clearCallback = new NetworkPhotoTask.ClearCallback() {
                    @Override
                    public void clearSuccess(String resultStr) {
                        hideDialog();
                        if(mPause){
                            return;
                        }
                        mClearCacheDialog = new RemindAlertDialog(SettingAllActivity.this,
                                new String[]{getString(R.string.maka_ok)}, "",
                                getString(R.string.clear_cache_tip) + resultStr, new RemindAlertDialog.OnRemindItemClickListener() {
                            @Override
                            public void onRemindItemClick(int position, int id) {
                                mClearCacheDialog.dismiss();
                            }
                        });
                        mClearCacheDialog.show();
                    }

                    @Override
                    public void clearError() {
                        hideDialog();
                        ToastUtil.showToast(R.string.maka_clear_error);
                    }
                };
                // The task is started before the progress dialog appears. Cancelling the dialog
                // cancels the task with interruption, and the null check covers clearCache
                // returning no task.
                AsyncTask task = NetworkPhotoTask.clearCache(clearCallback);
                showDialog(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(task != null){
                            task.cancel(true);
                        }
                    }
                });
                break;
            case R.id.rl_permission://应用权限
                startActivity(new Intent(this, PermissionsActivity.class));
                break;
            case R.id.rl_service_protocol:
                CommonWebViewActivity.open(this, "https://app.example/app/member-policy.html", "服务协议");
                break;
            case R.id.rl_protocol:
                CommonWebViewActivity.open(this, "https://static.example/app_common/privacy-policy.html", "隐私政策");
                break;
            case R.id.logout:
                CustomAlertDialog dialog = new CustomAlertDialog(this);
                dialog.setTitle(R.string.maka_toast);
                dialog.setMessage(R.string.maka_logout_message);
                dialog.setNegativeButton(R.string.maka_logout,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface tdialog, int tid) {
                        // The stored audit status is reset to "0" before the logout call.
                        // UserManager then runs finish as its completion callback, closing this
                        // screen once logout is done.
                        SPUtils.getInstance().put("audit_status","0");
                        disposable = UserManager.logout(false, () -> finish());
                    }
                });
                // The positive button is the "don't log out" choice, so it only dismisses the
                // dialog.
                dialog.setPositiveButton(R.string.maka_no_logout,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending logout from calling finish on an activity that is already
        // being destroyed.
        if (disposable!=null){
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPause = false;
        // Recomputed on every resume so the dot reflects version or config changes made while
        // another screen, such as About, was in front.
        mAboutDot.setVisibility((MakaConfigUtils.isNewVersionAvailable() && MakaConfigUtils.isAboutRedDotEnabled())
                ? View.VISIBLE : View.GONE);
    }
}
