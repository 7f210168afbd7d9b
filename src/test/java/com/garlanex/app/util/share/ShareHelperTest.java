/*
 * Drives ShareHelper's share and sign-in calls on a plain activity. The platforms' apps are absent
 * unless a test installs them. A single Results object serves both listener interfaces and keeps
 * only the last outcome as text, so each test checks one string. Without the app, a share or
 * sign-in fails with a message. With WeChat installed, the calls report no result or end
 * cancelled.
 */
package com.garlanex.app.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Sharing and third-party sign-in through ShareHelper, on a device without the platforms' apps unless a test installs one. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * Each callback overwrites outcome with a readable string. This one object is passed both as
     * the share listener and as the sign-in listener.
     */
    private static class Results implements ShareCallback.ShareListener, ShareCallback.Listener {
        String outcome;

        @Override public void onShareSuccess() { outcome = "shared"; }
        @Override public void onShareFail(String msg) { outcome = "share failed: " + msg; }
        @Override public void onWechatAuthSuccess(Map<String, String> result) { outcome = "wechat " + result; }
        @Override public void onQqAuthSuccess(Map<String, String> result) { outcome = "qq " + result; }
        @Override public void onSinaAuthSuccess(Map<String, String> result) { outcome = "sina " + result; }
        @Override public void onShareFailure(String msg) { outcome = "sign-in failed: " + msg; }
        @Override public void onCancel() { outcome = "cancelled"; }
    }

    private Activity activity;
    private Results results;

    @Before
    public void setUp() {
        // Each test gets a new activity and a new, empty results object, so no outcome carries
        // over from one test to the next.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        results = new Results();
    }

    @Test
    public void sharingAQrCodeToWechatWithoutTheAppFailsAndClosesTheDialog() {
        ShareHelper helper = new ShareHelper(activity);
        helper.setShareListener(results);
        // The share call is made through the ShareCallback interface, which ShareHelper
        // implements.
        ShareCallback callback = helper;

        callback.share(SHARE_MEDIA.WEIXIN, "客服二维码", "https://img.example.invalid/qr.png");

        // The failure names the missing app. Any dialog that was opened must no longer be showing.
        assertEquals("share failed: WEIXIN app is not installed", results.outcome);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog != null && dialog.isShowing());
    }

    @Test
    public void sharingALinkWithTheAppInstalledEndsCancelledWithoutAResult() {
        // With WeChat installed and the dialog turned off, the link share reports no outcome and
        // opens no dialog.
        installApp("com.tencent.mm");
        ShareHelper helper = new ShareHelper(activity);
        helper.setShowDialog(false);
        helper.setShareListener(results);

        helper.shareLink(SHARE_MEDIA.WEIXIN, "https://team.example.invalid/join", "加入我们团队吧~", "邀请好友", "/sdcard/logo.png");

        assertNull(results.outcome);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signingInWithQqWithoutTheAppSignsNoOneIn() {
        // Without QQ installed, the sign-in fails, and the same text is also shown as a toast.
        new ShareHelper(activity).loginQq(results);

        assertEquals("sign-in failed: 您没有安装手机QQ", results.outcome);
        assertEquals("您没有安装手机QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInWithWechatInstalledEndsCancelled() {
        // With WeChat installed, the sign-in ends in onCancel.
        installApp("com.tencent.mm");

        new ShareHelper(activity).loginWechat(results);

        assertEquals("cancelled", results.outcome);
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, so that lookups by this
     * package name find the app.
     */
    private void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
