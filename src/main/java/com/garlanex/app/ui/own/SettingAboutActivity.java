/*
 * About screen. initView binds the version line and the feedback, share, version-check, protocol
 * and copy rows, and onClick sends each row to a web page, a share dialog, the upgrade flow or a
 * clipboard copy. Flags from MakaConfigUtils decide whether the feedback row and the version dot
 * show and whether a version check starts an upgrade. The share dialog is created on first use and
 * reused, and its share's dialog is hidden again on every resume.
 */
package com.garlanex.app.ui.own;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.core.util.ScreenUtils;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.AppManager;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.view.ShareDialog;
import com.garlanex.app.util.view.ShareView;
import com.garlanex.store.R;

public class SettingAboutActivity extends BaseActivity {

    private MakaToolbar mToolbar;
    private ImageView mVersionDot;
    private ShareDialog mSharePop;

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.garlanex.app.R.layout.activity_about;
    }

    @Override
    protected void initView() {
        super.initView();
        ScreenUtils.setStatusBarColor(this, Color.parseColor("#F5F5F5"));

        // This id resolves through the imported com.garlanex.store.R, while every other id here is
        // qualified with com.garlanex.app.R.
        mToolbar = (MakaToolbar) findViewById(R.id.toolbar);
        mVersionDot = (ImageView) findViewById(com.garlanex.app.R.id.versionDot);

        TextView protocol = (TextView) findViewById(com.garlanex.app.R.id.protocol);
        TextView copy = (TextView) findViewById(com.garlanex.app.R.id.copy);
        TextView tvVersion = (TextView) findViewById(com.garlanex.app.R.id.version);

        findViewById(com.garlanex.app.R.id.rl_check_version).setOnClickListener(this);
        View feedback = findViewById(com.garlanex.app.R.id.rl_feedback);
        feedback.setOnClickListener(this);
        // The feedback row is shown only to users in the "show_feedback" AB group.
        feedback.setVisibility(MakaConfigUtils.isInAbGroup("show_feedback") ? View.VISIBLE : View.GONE);
        findViewById(com.garlanex.app.R.id.rl_recommend).setOnClickListener(this);
        protocol.setOnClickListener(this);
        copy.setOnClickListener(this);

        // The tested literal is non-empty, so the version line always carries the tag suffix.
        String abTag = TextUtils.isEmpty("app-0707-17-36-08") ? "" : " Papp-0707-17-36-08";
        tvVersion.setText("V " + AppManager.getVersionName(this) + abTag);

        // The dot is visible only when both isUpgradeDisabled and isFeatureDisabled return true;
        // otherwise it is hidden.
        mVersionDot.setVisibility(!MakaConfigUtils.isUpgradeDisabled() || !MakaConfigUtils.isFeatureDisabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.garlanex.app.R.id.rl_feedback:
                CommonWebViewActivity.openPost(this, "https://support.qq.com/products/YOUR_PRODUCT_ID/", "意见反馈");
                break;

            case com.garlanex.app.R.id.rl_recommend:
                ShareView.Share share = new ShareView.Share();
                share.image = BitmapFactory.decodeResource(getResources(), com.garlanex.app.R.drawable.ic_app_icon);
                share.title = "那些逆天的营销，原来都是这么玩出来的！";
                share.content = "H5Studio，简单、强大的H5创作平台";
                share.url = "https://www.h5studio.example/home/download.html";
                share.qrCodeUrl = "native";

                // The share dialog is built on first use and then reused, getting fresh share data
                // on each tap.
                if (mSharePop == null) {
                    mSharePop = new ShareDialog(this, false);
                }
                mSharePop.setShareData(share);
                // The dialog is anchored to the toolbar's parent view.
                mSharePop.show((View) mToolbar.getParent());
                break;
            case com.garlanex.app.R.id.rl_check_version:
                // Any tap clears the dot; isFeatureDisabled decides between the upgrade flow and
                // the up-to-date toast, and onNewAbLoaded(true) runs in both cases.
                mVersionDot.setVisibility(View.GONE);
                if (MakaConfigUtils.isFeatureDisabled()) {
                    AppInfoUtils.startUpgrade(this);
                } else {
                    ToastUtil.showInfo("当前已经是最新版本");
                }
                MakaConfigUtils.onNewAbLoaded(true);
                break;
            case com.garlanex.app.R.id.protocol:
                WebViewOpenHelper.openUserProtocol(this);
                break;
            case com.garlanex.app.R.id.copy:
                // Copies the maka_weixin string resource and confirms with a toast.
                AppInfoUtils.copyToClipboard(getString(com.garlanex.app.R.string.maka_weixin));
                ToastUtil.show(com.garlanex.app.R.string.maka_copy_success);
                break;
        }
    }

    /**
     * On every resume, hides the share's dialog when a share dialog and its share both exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSharePop != null && mSharePop.getShare() != null) {
            mSharePop.getShare().hideDialog();
        }
    }
}
