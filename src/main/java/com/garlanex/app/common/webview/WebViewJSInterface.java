/*
 * Connects a web page to native app features. setup() registers an instance on a WebView as
 * androidApi, and page scripts call its @JavascriptInterface methods to read device, user and
 * tracking values, open native screens, share, pay, subscribe through WeChat, pick and crop images
 * and play video. Those calls arrive on the WebView's bridge thread, so most methods post UI work
 * to mHandler, and most posted tasks recheck mWebViewContainer, which destroy() clears. Results go
 * back to the page as window._onNativeMessage(name, payload) scripts, either sent at once when the
 * page is loaded or queued on the container until loading finishes. The owning screen drives the
 * lifecycle through onPause, onResume, onActivityResult and destroy.
 */
package com.garlanex.app.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.common.base.AppConfig;
import com.common.base.BaseInfo;
import com.common.base.ClickTracker;
import com.common.base.MakaLogBaseNew;
import com.common.base.MakaLogManagerNew;
import com.common.base.RefBean;
import com.common.base.ShowWxServiceEvent;
import com.common.base.VipRefreshEvent;
import com.common.base.net.ResponseObserver;
import com.common.base.router.core.Router;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.core.util.ChannelUtil;
import com.common.base.utils.PackerUtil;
import com.common.base.utils.RxSchedulers;
import com.common.core.gson.GsonHolder;
import com.common.core.toast.ToastUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.MatisseImageEngine;
import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.common.dialog.VipKeepDialog;
import com.garlanex.app.common.platform.upload.UploadHelper;
import com.garlanex.app.main.MainActivity;
import com.garlanex.app.main.event.StatusBarEvent;
import com.garlanex.app.model.VipKeepBean;
import com.garlanex.app.neteditor.JsPara;
import com.garlanex.app.neteditor.RoutePara;
import com.garlanex.app.payment.presenter.PayPresenter;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.mission.MyProjectDataMission;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.activity.ImageEditorActivity;
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity;
import com.garlanex.app.postereditor.utils.BitmapUtils;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.event.LoginStatusEvent;
import com.garlanex.user.event.LogoutEvent;
import com.garlanex.app.store.event.MemberEvent;
import com.garlanex.app.store.event.ProjectListRefreshEvent;
import com.garlanex.app.store.event.PurchaseSuccessEvent;
import com.garlanex.app.store.model.PaySubscribeModel;
import com.garlanex.app.store.ui.activity.PosterShareActivity;
import com.garlanex.app.store.ui.activity.VideoViewActivity;
import com.garlanex.app.store.ui.fragment.CommonShareFragment;
import com.garlanex.app.store.util.PayType;
import com.garlanex.app.util.FrescoUtils;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.SharedKeys;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.http.transformer.SubscribeResultTransformer;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.pay.PayCallback;
import com.garlanex.app.util.pay.PayManager;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.share.ShareUtil;
import com.garlanex.app.wxapi.WXProgramUtil;
import com.garlanex.core.EventBus.CoreEventBus;
import com.garlanex.core.device.DeviceInfo;
import com.garlanex.store.data.StoreInjection;
import com.garlanex.store.data.search.CategoriesModel;
import com.garlanex.store.ui.dialog.CouponFromEvent;
import com.garlanex.store.ui.dialog.DialogCoupon;
import com.garlanex.user.LoginProvider;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.db.bean.User;
import com.garlanex.user.db.bean.VipInfo;
import com.garlanex.user.event.PullRefreshEnableEvent;
import com.garlanex.user.event.SubscribeSuccessEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import com.common.base.log.EventTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayCallback so that the PayPresenter started in pay() reports back into onPaySuccess
 * and onPayError, which pass the outcome to the page as a pay_result message with code 0 or 1.
 */
public class WebViewJSInterface implements PayCallback {

    private static final String TAG = "WebViewJSInterface";

    /**
     * Name under which both setup() overloads register the instance, so page scripts reach these
     * methods as window.androidApi.
     */
    public static final String NAME_ANDROID_API = "androidApi";

    public static final String KEY_TITLE = "title";

    /**
     * These method names are invoke() selectors, and they are also passed to
     * WebViewContainer.onInterceptJSInvoke so the container can take over or block the default
     * action.
     */
    public static final String METHOD_CLOSE = "close";

    public static final String METHOD_PAY = "pay";

    public static final String MSG_BACK_PRESSED = "back_pressed";

    private static final String KEY_URL = "url";

    public static final String METHOD_OPEN_URL = "openUrl";

    private static final String KEY_TARGET = "target";

    public static final String METHOD_SHARE_URL = "shareUrl";

    public static final String METHOD_OPEN = "openForLink";

    /**
     * Message names pushed to the page through sendJsMessageImmediate when a LoginStatusEvent or
     * LogoutEvent arrives on the bus.
     */
    private static final String MSG_LOGIN = "createFeedBack";

    private static final String MSG_LOGOUT = "logout";

    /**
     * console() method names; each becomes window.console.<name> in the generated script.
     */
    private static final String CONSOLE_LOG = "log";

    private static final String CONSOLE_INFO = "info";

    private static final String CONSOLE_WARN = "warn";

    private static final String CONSOLE_ERR = "error";

    /**
     * Platform strings accepted by pay(); any other value keeps the default PayType.BALANCE.
     */
    public static final String PLATFORM_WE_CHAT = "wechat";

    public static final String PLATFORM_ALI = "ali";

    public static final String PLATFORM_BALANCE = "balance";

    /**
     * Message names that onActivityResult uses to answer openImageSelector and openImageCrop.
     */
    private static final String MSG_SELECT_IMAGE = "select_image";

    private static final String MSG_CROP_IMAGE = "crop_image";

    /**
     * Request codes for startActivityForResult through the container, matched in onActivityResult;
     * the Matisse picker in openImageSelector2 uses 1000 instead of these.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 101;

    public static final int REQUEST_CODE_CROP_IMAGE = 102;

    public static final int REQUEST_CODE_LOGIN = 10;

    private static final String METHOD_RELOAD = "reload";

    private static final String METHOD_PURCHASE_MEMBER = "purchaseMember";

    /**
     * A Handler made with no looper argument is bound to the looper of the thread that runs the
     * constructor; every post in this class relies on that being the UI thread.
     */
    private Handler mHandler;

    private RefBean mRefBean = new RefBean();
    /**
     * Created in the constructor and recreated in APP_INVOKE if it is null; several other paths
     * build a fresh JumpUtil instead.
     */
    private JumpUtil jumpUtil;


    /**
     * One shared Runnable, so requestBack() posts the same instance each time; it reads the
     * container when it runs, not when it is posted, so a back request that runs after destroy()
     * does nothing.
     */
    private Runnable mRequestBackAction = new Runnable() {
        @Override
        public void run() {
            if (mWebViewContainer != null) {
                mWebViewContainer.requestBack();
            }
        }
    };

    /**
     * All are disposed in destroy(). mWeChatSubscribeDisposable is filled when a subscription
     * request subscribes, and mCouponSubscription is replaced on each openCouponDialog call.
     */
    private Disposable mLoginSubscription,
            mLogoutSubscription,
            mWebMsgSubscription,
            mWeChatSubscribeDisposable,
            mCheckSubscribeDisposable,
            mCouponSubscription;

    private String mContractCode = "";// 合同code
    /**
     * Set together with mContractCode from a successful doWeChatSubscribe response and returned to
     * the page by getSerial().
     */
    private int mSerial = 0;
    /**
     * Loaded on demand from the SPUtils key vipKeepBean in vipBack() and cached for later calls.
     */
    private VipKeepBean vipKeepBean = null;

    /**
     * Package-private and cleared by destroy(); the posted tasks that check it for null are the
     * ones that survive teardown.
     */
    WebViewContainer mWebViewContainer;

    /**
     * Subscribes to three bus events at once, so the object listens before setup() exposes it to a
     * page; the subscriptions last until destroy().
     */
    public WebViewJSInterface(WebViewContainer webViewContainer) {
        mWebViewContainer = webViewContainer;
        mHandler = new Handler();
        jumpUtil = new JumpUtil();

        mLoginSubscription = EventBus.getDefault().subscribe(LoginStatusEvent.class, new Consumer<LoginStatusEvent>() {
            @Override
            public void accept(LoginStatusEvent loginEvent) throws Exception {
                onLoginEvent(loginEvent);
            }
        });
        mLogoutSubscription = EventBus.getDefault().subscribe(LogoutEvent.class, new Consumer<LogoutEvent>() {
            @Override
            public void accept(LogoutEvent logoutEvent) throws Exception {
                onLogoutEvent(logoutEvent);
            }
        });
        mWebMsgSubscription = EventBus.getDefault().subscribe(WebMessageEvent.class, new Consumer<WebMessageEvent>() {
            @Override
            public void accept(WebMessageEvent e) throws Exception {
                // Runs the script from a WebMessageEvent that any page posted through
                // sendWebMessage, including this page's own instance, which receives its own
                // messages as well.
                mWebViewContainer.getWebView().evaluateJavascript(e.toJavascriptString(), null);
            }
        });
    }

    /**
     * Grants access only when the current page host matches .*app-site\.example, and getUserToken
     * uses it as a gate. For example m.app-site.example passes, while app-site.example.com fails.
     * The URL is read through a FutureTask: it runs inline on the main thread, or it is posted to
     * mHandler and get() blocks the bridge thread until the UI thread has run it. A missing
     * container, a null URL, a URL with no host, or any exception gives false, and a mismatch also
     * writes a console warning into the page.
     */
    private boolean checkPermission() {
        // the page's address is read on the UI thread: web view methods throw on the bridge's thread
        FutureTask<String> pageUrl = new FutureTask<>(() -> mWebViewContainer == null ? null : mWebViewContainer.getWebView().getUrl());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pageUrl.run();
        } else {
            mHandler.post(pageUrl);
        }
        String host;
        try {
            String url = pageUrl.get();
            host = url == null ? null : Uri.parse(url).getHost();
        } catch (Exception e) {
            return false;
        }
        boolean match = host != null && Pattern.matches(".*app-site\\.example$", host);
        if (!match) {
            console(CONSOLE_WARN, "No permission with host:" + host);
        }
        return match;
    }

    /**
     * Reloads the page for a logged-in user once doWeChatSubscribe has stored a contract code.
     * onResume calls it, so returning from the WeChat signing flow refreshes the page.
     */
    private void checkSubscribeStatus() {
        if (!TextUtils.isEmpty(mContractCode) && DefaultUserRepo.getInstance().isLogin()) {
            if (mWebViewContainer != null) {
                mWebViewContainer.reload();
            }
        }

    }


    /**
     * Writes messages into the page's browser console. For example, (warn, "a", "b") produces
     * window.console&&window.console.warn("a","b"), and the && guard keeps the script harmless
     * when the page has no console. With no messages nothing is sent. The evaluation is posted
     * because web view calls must run on the UI thread, and both the container and the web view
     * are rechecked when it runs.
     */
    private void console(String method, final String... msgs) {
        if (msgs.length == 0) {
            return;
        }
        // 参数以转义后的 JS 字符串字面量传入
        StringBuilder sb = new StringBuilder();
        sb.append("window.console&&window.console.").append(method).append("(").append(JSONObject.quote(msgs[0]));
        for (int i = 1; i < msgs.length; ++i) {
            sb.append(",").append(JSONObject.quote(msgs[i]));
        }
        sb.append(")");
        final StringBuilder username = sb;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }
                WebView webView = mWebViewContainer.getWebView();
                if (webView == null) {
                    return;
                }
                webView.evaluateJavascript(username.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

    }

    /**
     * Collects industry, highest VIP name, channel id, channel name and app version into one JSON
     * object and returns it URL-encoded as UTF-8, so the page must decode it before parsing. For
     * example {"version":"1.0"} becomes %7B%22version%22%3A%221.0%22%7D. vip_type is left out when
     * the user has no VIP. The empty-string return is reached only on
     * UnsupportedEncodingException, which cannot occur for UTF-8 because Java requires that
     * charset.
     */
    private String createUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("first_industry", SPUtils.getInstance().getString("first_industry", ""));
        map.put("second_industry", SPUtils.getInstance().getString("second_industry", ""));
        if (DefaultUserRepo.getInstance().getHighestUserVip() != null) {
            map.put("vip_type", DefaultUserRepo.getInstance().getHighestUserVip().getCustomerVipName());
        }
        map.put("channel_id", ChannelUtil.INSTANCE.getChannelId(MakaApplicationLike.getContext()));
        map.put("channel_name", PackerUtil.getChannel(MakaApplicationLike.getContext()));
        map.put("version", AppInfoUtils.getVersionName(MakaApplicationLike.getContext()));
        String json = new Gson().toJson(map);

        try {
            return URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Overload for the platform android.webkit.WebView; the next one takes the Tencent X5 WebView.
     * Both return a working interface even for a null view, but then no page can reach it.
     */
    public static WebViewJSInterface setup(android.webkit.WebView webView, WebViewContainer webViewContainer) {
        WebViewJSInterface wvjsi = new WebViewJSInterface(webViewContainer);
        if (webView != null) {
            webView.addJavascriptInterface(wvjsi, NAME_ANDROID_API);
        }
        return wvjsi;
    }

    public static WebViewJSInterface setup(WebView webView, WebViewContainer webViewContainer) {
        WebViewJSInterface wvjsi = new WebViewJSInterface(webViewContainer);
        if (webView != null) {
            webView.addJavascriptInterface(wvjsi, NAME_ANDROID_API);
        }
        return wvjsi;
    }

    /**
     * Destroys the web view (child views removed first), disposes the six held subscriptions and
     * drops the container. Afterwards, posted tasks that check mWebViewContainer return early. The
     * WeChat and check disposables are disposed but not set to null.
     */
    public void destroy() {
        if (mWebViewContainer != null) {
            WebView webView = mWebViewContainer.getWebView();
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
        DisposableUtils.dispose(mLoginSubscription);
        DisposableUtils.dispose(mLogoutSubscription);
        DisposableUtils.dispose(mWebMsgSubscription);
        DisposableUtils.dispose(mWeChatSubscribeDisposable);
        DisposableUtils.dispose(mCheckSubscribeDisposable);
        DisposableUtils.dispose(mCouponSubscription);
        mCouponSubscription = null;
        mWebMsgSubscription = null;
        mLoginSubscription = null;
        mLogoutSubscription = null;
        mWebViewContainer = null;
    }

    /**
     * Uses the immediate send, so if the page has not finished loading, the login notice is
     * dropped rather than queued.
     */
    private void onLoginEvent(LoginStatusEvent loginEvent) {
        sendJsMessageImmediate(MSG_LOGIN, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
            }
        });
    }

    private void onLogoutEvent(LogoutEvent logoutEvent) {
        sendJsMessageImmediate(MSG_LOGOUT, null);
    }

    /**
     * Pauses the web view, then calls the page's optional window._onPause hook; the && guard skips
     * the call when the page defines no hook.
     */
    public void onPause() {
        if (mWebViewContainer == null) {
            return;
        }
        WebView webView = mWebViewContainer.getWebView();
        if (webView != null) {
            webView.onPause();
            webView.evaluateJavascript("window._onPause&&window._onPause()", null);
        }
    }

    /**
     * Resumes the web view and its optional _onResume hook. The subscription check is posted, so
     * it runs after the current resume work.
     */
    public void onResume() {
        if (mWebViewContainer == null) {
            return;
        }
        WebView webView = mWebViewContainer.getWebView();
        if (webView != null) {
            webView.onResume();
            webView.evaluateJavascript("window._onResume&&window._onResume()", null);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                checkSubscribeStatus();
            }
        });
    }

    /**
     * 设置状态栏
     */
    @JavascriptInterface
    public final void setStatusBar(String color, boolean isLight) {
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a known color name; any
        // other string throws before an event is posted.
        CoreEventBus.getInstance().post(new StatusBarEvent(Color.parseColor(color), isLight));
    }

    /**
     * app-version
     */
    @JavascriptInterface
    public final String appVersion() {
        String appVersion = AppInfoUtils.getVersionName(MakaApplicationLike.getContext());
        return appVersion;
    }

    /**
     * abtest-id
     */
    @JavascriptInterface
    public final String abTestId() {
        return MakaConfigUtils.getCurrentGroup();
    }

    /**
     * Returns the strings "true" or "false" rather than a boolean, by comparing whole seconds
     * since first install with 86400 (one day). For example, 3600 s after install gives "true" and
     * 90000 s gives "false". An empty string means the package lookup failed.
     */
    @JavascriptInterface
    public final String isFirstDay() {
        PackageManager pm = MakaApplicationLike.getContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(MakaApplicationLike.getContext().getPackageName(), 0);
            long firstInstallTime = info.firstInstallTime / 1000;

            long nowTime = System.currentTimeMillis() / 1000;
            if ((nowTime - firstInstallTime) < 24 * 60 * 60) {//1天内属于首日
                return "true";
            }
            return "false";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 用户信息
     */
    @JavascriptInterface
    public final String user_info() {
        // See createUserInfo: the value is URL-encoded JSON, not plain JSON.
        return createUserInfo();
    }

    /**
     * userToken
     */
    @JavascriptInterface
    public final String getUserToken() {
        String token;
        // Checks login first, so logged-out users skip checkPermission and its wait for the UI
        // thread. Otherwise the result is null unless the page host passes the check.
        if (DefaultUserRepo.getInstance().isLogin() && checkPermission()) {
            token = UserManager.getInstance().getToken();
            return token;
        }
        return null;
    }

    /**
     * userId
     */
    @JavascriptInterface
    public final String getUserId() {
        String appId;
        appId = UserManager.getInstance().getUserId();
        return appId;
    }

    /**
     * Brand
     */
    @JavascriptInterface
    public final String brand() {
        String brand = Build.BRAND;
        return brand;
    }

    /**
     * header
     */
    @JavascriptInterface
    public final String getHeader() {
        // Builds the header map from the web view's user agent through WebViewUrl.getWebViewHeader
        // and returns it as a JSON object string.
        String ua = mWebViewContainer.getWebView().getSettings().getUserAgentString();
        Map<String, String> map = WebViewUrl.getWebViewHeader(ua);
        return new JSONObject(map).toString();
    }

    /**
     * channelId
     */
    @JavascriptInterface
    public final String channelId() {
        String channelId = ChannelUtil.INSTANCE.getChannelId(MakaApplicationLike.getContext());
        return channelId;
    }

    /**
     * channel
     */
    @JavascriptInterface
    public final String channel() {
        String channel = PackerUtil.getChannel(MakaApplicationLike.getContext());
        return channel;
    }

    /**
     * device_id
     */
    @JavascriptInterface
    public final String device_id() {
        String deviceId = DeviceInfo.getDeviceId();
        return deviceId;
    }

    /**
     * Generic dispatcher: method picks an action and jsonData holds its arguments as one JSON
     * object. An empty method returns before parsing. Text that is not a JSON object, or a key
     * read with getString that is missing, raises JSONException, which is printed and reported to
     * Bugly, so the action is skipped. Names with no case here go to onInterceptJSInvoke with the
     * parsed object.
     */
    @JavascriptInterface
    public final void invoke(String method, String jsonData) {
        if (TextUtils.isEmpty(method)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(jsonData);

            switch (method) {
                case METHOD_SHARE_URL: {
                    shareUrl(jo.getString(KEY_URL), jo.getString("thumbUrl"), jo.getString(KEY_TITLE), jo.getString("description"), jo.getString("platform"));
                    break;
                }

                // price is the cash amount, used only by balance payment; balance is the balance
                // to apply, as handled in pay().
                case METHOD_PAY: {
                    String platform = jo.optString("platform");
                    String orderId = jo.optString("orderId");
                    String curMoney = jo.optString("price"); // 现金
                    String data = jo.optString("data");
                    String balance = jo.optString("balance");

                    pay(platform, orderId, curMoney, balance);
                    break;
                }
                // Same behavior as purchaseMember(): it opens the member page through
                // JumpUtil.openPageWithJsonTail with bundle_from and is_senior.
                case METHOD_PURCHASE_MEMBER: {
                    if (mWebViewContainer == null || mWebViewContainer.getContext() == null) {
                        return;
                    }

                    Context context = mWebViewContainer.getContext();
                    String bundleFrom = jo.getString("bundle_from");
                    boolean isSenior = jo.optBoolean("is_senior");
                    boolean isTeam = jo.optBoolean("is_team", false);
                    new JumpUtil().openPageWithJsonTail(context, isSenior, bundleFrom, null, null);
                    break;
                }

                // Trial subscription: the same flow as wxSubscribe but with isTry "1". The request
                // is posted so that it starts on the UI thread.
                case "wechatTry": {
                    if (mWebViewContainer == null || mWebViewContainer.getContext() == null) {
                        return;
                    }
                    final String vipPackageId = jo.optString("vipPackageId");
                    final String vipId = jo.optString("vipId");
                    final String orderEntry = jo.optString("order_entry");
                    final String orderLanding = jo.optString("order_landing");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doWeChatSubscribe(vipPackageId, vipId, orderEntry, orderLanding, "1");
                        }
                    });
                    break;
                }
                // Unlike most cases, the reload runs directly on the calling thread and is not
                // posted to the handler.
                case METHOD_RELOAD:
                    if (mWebViewContainer == null || mWebViewContainer.getWebView() == null) {
                        return;
                    }
                    mWebViewContainer.getWebView().reload();
                    break;

                case METHOD_OPEN_URL: {
                    openUrl(jo.getString(KEY_URL), jo.getString(KEY_TARGET), jo.getString(KEY_TITLE));
                    break;
                }
                case METHOD_OPEN: {
                    open(jo.getString("uri"));
                    break;
                }
                case METHOD_CLOSE:
                    close();
                    break;
                default:
                    // Unknown methods go to the container, so a screen can add its own actions
                    // without changing this class.
                    if (mWebViewContainer != null && mWebViewContainer.onInterceptJSInvoke(method, jo)) {
                        return;
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new Throwable("invoke function error in WebViewJsInterface"));
        }
    }

    /**
     * Asks the server for a WeChat subscription signing URL and passes it to PayManager. isLoading
     * rejects overlapping calls: it is set before the request and cleared on a response with or
     * without a URL, on error and on completion. A response with a URL also stores the contract
     * code and serial that onResume and the page read later. Success and failure of the signing
     * are only reported as a toast and a wx_subscribe tracking event.
     */
    private void doWeChatSubscribe(final String vipPackageId, final String vipId, final String orderEntry, String orderLanding, final String isTry) {
        if (isLoading) {
            return;
        }

        isLoading = true;

        MakaApplicationLike.getHttpApi()
                .getPaySubscribeUrl(UserManager.getInstance().getUserId(),
                        vipPackageId,
                        vipId,
                        "app",
                        isTry,
                        String.valueOf(AppInfoUtils.getVersionCode()),
                        "android",
                        "com.garlanex.app",
                        "3.0",
                        PackerUtil.getChannel(MakaApplicationLike.getContext()),
                        MakaConfigUtils.getCurrentGroup(),
                        orderEntry, orderLanding)
                .compose(new SubscribeResultTransformer<>())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new HttpObserver<PaySubscribeModel>() {
                    @Override
                    public void subscribe(@NotNull Disposable d) {
                        // Keeps the request's Disposable so that destroy() can cancel a request
                        // still in flight.
                        mWeChatSubscribeDisposable = d;
                    }

                    @Override
                    public void next(PaySubscribeModel paySubscribeModel) {
                        if (!TextUtils.isEmpty(paySubscribeModel.getUrl())) {
                            mContractCode = paySubscribeModel.getContractCode();
                            mSerial = paySubscribeModel.getVip_sub().getSerial();

                            isLoading = false;

                            String logStr = "开始进行微信订阅签约，packageId = " + vipPackageId + ", vipId = " + vipId;

                            PayManager.getInstance().pay(paySubscribeModel.getUrl(), new PayCallback() {
                                @Override
                                public void onPaySuccess() {
                                    ToastUtil.showSuccess("订阅成功");
                                    HashMap<String, Object> hm2 = new HashMap<>();
                                    hm2.put("reason_msg", "微信订阅支付成功");
                                    EventTracker.track("wx_subscribe", hm2, new int[0]);
                                }

                                @Override
                                public void onPayError(String errorMsg) {
                                    HashMap<String, Object> hm2 = new HashMap<>();
                                    hm2.put("reason_msg", "微信订阅失败");
                                    EventTracker.track("wx_subscribe", hm2, new int[0]);
                                }
                            });
                        } else {
                            // An empty URL only releases the guard: no payment starts and the page
                            // is not told.
                            isLoading = false;
                        }
                    }

                    @Override
                    public void error(@NotNull Throwable t) {
                        t.printStackTrace();
                        isLoading = false;
                        HashMap<String, Object> hm = new HashMap<>();
                        hm.put("reason_msg", "微信订阅失败");
                        EventTracker.track("wx_subscribe", hm, new int[0]);

                        // After a failed request the page reloads 2000 ms later, through the
                        // container as it is when the delay ends.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWebViewContainer.reload();
                            }
                        }, 2000);
                    }

                    @Override
                    public void completed() {
                        isLoading = false;
                        // Hides the dialog that the container shows for this flow once the request
                        // stream completes.
                        mWebViewContainer.hideDialog();
                    }
                });
    }

    /**
     * Called by the page after a subscription succeeds. It refetches the user and the VIP list,
     * and only the VIP refresh announces success to other screens.
     */
    @JavascriptInterface
    public final void onSubscribeSuccess() {
        refreshUserInfo();
        refreshVipInfo();
    }

    /**
     * Every callback is empty, so the fetched user is not used here; only the request made by the
     * repository has an effect.
     */
    private void refreshUserInfo() {
        DefaultUserRepo.getInstance().getLoginUserObservable()
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<User>() {

            @Override
            public void onFailure(Throwable e) {
            }

            @Override
            public void onNext(@NonNull User user) {
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }
        });
    }

    private void refreshVipInfo() {
        DefaultUserRepo.getInstance().getUserVipsObservable()
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<List<VipInfo>>() {
            @Override
            public void onNext(@NonNull List<VipInfo> vipInfoList) {
                // SubscribeSuccessEvent is posted only after the VIP list has arrived, so
                // listeners see updated VIP data; a failure posts nothing.
                CoreEventBus.getInstance().post(new SubscribeSuccessEvent());
            }

            @Override
            public void onFailure(Throwable e) {
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }
        });
    }

    @JavascriptInterface
    public final void couponDialogShow(boolean isShow) {
        // Pull-to-refresh is turned off while the page's coupon dialog is showing and turned back
        // on when it closes.
        CoreEventBus.getInstance().post(new PullRefreshEnableEvent(!isShow));
    }

    /**
     * Shows the native coupon dialog on the UI thread. On the calling thread it replaces the
     * CouponFromEvent subscription, disposing the old one so repeated calls do not stack reloads,
     * and every such event then reloads the page.
     */
    @JavascriptInterface
    public void openCouponDialog(String data) {
        mHandler.post(() -> {
            WebViewContainer container = this.mWebViewContainer;
            if (container == null) {
                return;
            }
            DialogCoupon.Companion.getCoupon(container.getActivity(), data);
        });
        DisposableUtils.dispose(mCouponSubscription);
        mCouponSubscription = CoreEventBus.getInstance().toObservable(CouponFromEvent.class).compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<CouponFromEvent>() {
                    @Override
                    public void accept(CouponFromEvent event) throws Exception {
                        mWebViewContainer.reload();
                    }
                });
    }

    /**
     * Opens a link of any scheme. No scheme gives false, and http or https goes to openUrl with
     * target _blank. The custom maka scheme goes to JumpUtil.showMessage, and other schemes start
     * the intent from getIntent. The launch is posted, skipped when the container intercepts
     * METHOD_OPEN, and any launch exception, such as no matching activity or a null intent, is
     * swallowed. So true means only that the launch was scheduled.
     */
    @JavascriptInterface
    public final boolean open(String uriStr) {
        boolean isMaka = false;
        Uri uri = Uri.parse(uriStr);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }

        if ("http".equals(scheme) || "https".equals(scheme)) {
            openUrl(uriStr, "_blank", "");
            return true;
        }
        isMaka = "maka".equals(scheme);

        final Context context = mWebViewContainer.getContext();
        final Intent intent = getIntent(uriStr, context);
        final boolean finalIsMaka = isMaka;
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer.onInterceptJSInvoke(METHOD_OPEN, new JSONObject())) {
                    return;
                }
                try {
                    if (finalIsMaka) {
                        new JumpUtil().showMessage(context, uriStr);
                    } else {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mHandler.post(action);
        return true;
    }

    @Nullable
    public static Intent getIntent(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }

        // 默认透传abtestId
        uri = uri.buildUpon().appendQueryParameter("abtest_id", MakaConfigUtils.getCurrentGroup()).build();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        switch (scheme) {
            case "tel":
                intent = new Intent(Intent.ACTION_CALL, uri);
                break;
            case "app": {
                String pkg = context.getPackageName();
                String host = uri.getHost();
                String logStr = "openForLink: packageName=" + pkg + ", host=" + host;
                // A host outside these three leaves the intent unpinned, so any installed app that
                // handles the app scheme may receive it.
                if (!TextUtils.equals(pkg, host) && !TextUtils.equals(host, "app-site.example") && !TextUtils.equals("root", host)) {
                    break;
                }
                intent.setPackage(pkg);
                break;
            }
            default:
                if (!scheme.contains("http")
                        && context.getPackageManager().resolveActivity(intent, 0) == null) {
                    intent = new Intent(Intent.ACTION_VIEW, uri.buildUpon().scheme("http").build());
                }
                break;
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    protected void performOpenUrl(JSONObject json) {
        if (mWebViewContainer != null && mWebViewContainer.onInterceptJSInvoke(METHOD_OPEN_URL, json)) {
            return;
        }

        String u = json.optString(KEY_URL);
        String t = json.optString(KEY_TARGET, "_blank");
        String title = json.optString(KEY_TITLE);

        if (u.startsWith("maka://")) {
            // 跳转到我们APP里面的页面
            Uri uri = Uri.parse(u);
            Set<String> keySet = uri.getQueryParameterNames();
            Bundle data = new Bundle();
            for (String key : keySet) {
                data.putString(key, uri.getQueryParameter(key));
            }
            if (u.toLowerCase().contains("search")) {
                data.putBoolean("isUri", true);
            }
            ARouter.getInstance().build(uri).with(data).navigation();
            return;
        }

        mWebViewContainer.loadUrl(u, t, title);
    }

    /**
     * Handles the page's back action on a VIP page. VipKeepDialog.checkShowable decides: a result
     * of 0, or no stored bean, finishes the activity at once. Any other result marks the keep
     * dialog as showing in AppConfig and posts VipKeepDialog.show2 with that result. The
     * container's activity must be an AppCompatActivity for the casts.
     */
    @JavascriptInterface
    public final void vipBack() {
        if (vipKeepBean == null) {
            String jsonBean = SPUtils.getInstance().getString("vipKeepBean");
            if (jsonBean != null) {
                vipKeepBean = GsonUtils.fromJson(jsonBean, VipKeepBean.class);
            }
        }

        int showRet = 0;
        if (vipKeepBean != null) {
            showRet = VipKeepDialog.checkShowable((AppCompatActivity) mWebViewContainer.getActivity(), vipKeepBean);
        }
        final int finalShowRet = showRet;
        VipKeepDialog.setCancelMode(2);
        if (finalShowRet == 0) {
            mWebViewContainer.getActivity().finish();
        } else {
            AppConfig.Companion.setVipKeepShowing(true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VipKeepDialog.show2((AppCompatActivity) mWebViewContainer.getActivity(), vipKeepBean, finalShowRet);
                }
            });
        }
    }

    @JavascriptInterface
    public final void toAppMarket() {
        // Posted because opening the market needs the UI thread; the container's context is cast
        // to Activity and must be one.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }
                AppInfoUtils.goToAppMarket((Activity) mWebViewContainer.getContext());
            }
        });
    }

    /**
     * 微信联系客服
     */
    @JavascriptInterface
    public final void openWeixinChat() {
        // Opens WeChat customer-service chat only when WeChat is installed and reports an API
        // level at or above the fixed threshold. The chat URL comes from the SPUtils key
        // app_open_wx_chat_url, with a built-in default. In every other case it posts
        // ShowWxServiceEvent instead.
        IWXAPI api = WXAPIFactory.createWXAPI(SampleApplication.getInstance(), "WX_APP_ID_PLACEHOLDER");
        boolean hasInstalledWeixin = api.isWXAppInstalled();// 微信是否被安装

        if (hasInstalledWeixin) {
            int wxAPi = api.getWXAppSupportAPI();// 微信api版本，判断是否能调咱们sdk

            if (wxAPi >= 671090490) {// 微信api达到能调sdk时，咱们跳转链接打开微信
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "WX_CORP_ID_PLACEHOLDER";
                req.url = SPUtils.getInstance().getString("app_open_wx_chat_url", "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER");
                api.sendReq(req);
            } else {
                CoreEventBus.getInstance().post(new ShowWxServiceEvent());
            }
        } else {
            CoreEventBus.getInstance().post(new ShowWxServiceEvent());
        }

    }

    /**
     * 打开小程序
     *
     * @param path
     */
    @JavascriptInterface
    public final void openWeixin(String path) {
        // A new IWXAPI is created on each call with the same app id as openWeixinChat; whether
        // WeChat is installed is not checked here.
        IWXAPI api = WXAPIFactory.createWXAPI(SampleApplication.getInstance(), "WX_APP_ID_PLACEHOLDER");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"; // 填小程序原始id
        req.path = path;
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Bad JSON falls back to an empty object. Each value is stored through optString, so nested
     * objects and arrays become their JSON text.
     */
    @JavascriptInterface
    public final void statClick(String eventType, String jsonMap) {
        HashMap map = new HashMap();
        JSONObject json = null;
        try {
            json = new JSONObject(jsonMap);
        } catch (Throwable throwable) {
            json = new JSONObject();
        }
        try {
            for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                String key = iter.next();
                map.put(key, json.optString(key));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @JavascriptInterface
    public void stat(String eventType, String jsonMap) {
        // Like statClick, this converts the JSON into a string map with optString, but a parse
        // error leaves the map empty and only prints the exception.
        HashMap mappings = new HashMap();
        try {
            JSONObject json = new JSONObject(jsonMap);
            for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                mappings.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public final void rightButtonConfig(final String text, final String search, final String share) {
        // Posted to the UI thread because setRightButton changes views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }
                mWebViewContainer.setRightButton(text, search, share);
            }
        });

    }

    /**
     * Ignores vip_show. For other types it copies every entry of the JSON object in title into the
     * tracked properties, and vip_click first adds the forward module and page from ClickTracker.
     * For example, type vip_click with title {"pos":1} tracks forward_module, forward_page_name
     * and pos=1. title must be JSON object text, because it is parsed with fastjson and cast to a
     * Map.
     */
    @JavascriptInterface
    public final void trackVipPage(String type, String title) {
        String tag = type + ":" + title;
        if (!type.equals("vip_show")) {
            Map<String, Object> hashMap = new HashMap<>();
            if (type.equals("vip_click")) {
                hashMap.put("forward_module", ClickTracker.Companion.getForwardModule());
                hashMap.put("forward_page_name", ClickTracker.Companion.getForwardPageName());
            }
            Map<String, Object> nodeMap = (Map<String, Object>) JSON.parse(title);
            System.out.println("这个是用JSON类来解析JSON字符串!!!");
            for (Map.Entry<String, Object> m : nodeMap.entrySet()) {
                hashMap.put(m.getKey(), m.getValue());
            }
            EventTracker.track(type, hashMap, new int[0]);
        }
    }

    @JavascriptInterface
    public final void toolbar(final String visibility, final String title, final String bgColor, final String textColor, final String share) {
        // Posted for the same UI-thread reason as rightButtonConfig; the five strings are passed
        // to the container unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }
                mWebViewContainer.setToolbar(visibility, title, bgColor, textColor, share);
            }
        });

    }

    /**
     * app_invoke
     */
    @JavascriptInterface
    public final void APP_INVOKE(final String para) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<JsPara>() {
            }.getType();
            JsPara jspara = gson.fromJson(para, type);
            if (jumpUtil == null) {
                jumpUtil = new JumpUtil();
            }

            switch (jspara.getType()) {
                case "MKBack": {
                    mWebViewContainer.getActivity().finish();
                    break;
                }
                case "MkOpenAppKefu":
                    openWeixinChat();
                    break;
                // Two separate switches run one after the other. The first reacts only to the
                // route home/vip/vipActivity. The second reacts to the route type, so a VIP route
                // with type URL also reaches the URL case.
                case "MKRouter": {
                    Gson routeGson = new Gson();
                    Type routeType = new TypeToken<RoutePara>() {
                    }.getType();
                    RoutePara mRoutePara;
                    mRoutePara = routeGson.fromJson(jspara.getParams(), routeType);
                    Uri uri = Uri.parse(mRoutePara.getUrl());
                    String isSenior = uri.getQueryParameter("is_senior");
                    String forwardPageName = uri.getQueryParameter("forward_page_name");
                    String forwardModule = uri.getQueryParameter("forward_module");
                    String vipPageAlias = uri.getQueryParameter("vip_page_alias");
                    String router = uri.getHost() + uri.getPath();
                    switch (router) {
                        case "home/vip/vipActivity": {//跳转VIP会员购买页面
                            // Stores the tracking fields in ClickTracker before opening the VIP
                            // page, so loadVipPageTrackParam and trackVipPage on that page can
                            // read them; missing values become empty strings.
                            ClickTracker.Companion.setForwardModule(forwardModule == null ? "" : forwardModule);
                            ClickTracker.Companion.setForwardPageName(forwardPageName == null ? "" : forwardPageName);
                            ClickTracker.Companion.setIsSenior(isSenior == null ? "" : isSenior);
                            String parentPageType = uri.getQueryParameter("parent_page_type");
                            String refPageId = uri.getQueryParameter("ref_page_id");
                            ClickTracker.Companion.setParentPageType(parentPageType == null ? "" : parentPageType);
                            ClickTracker.Companion.setRefPageId(refPageId == null ? "" : refPageId);
                            // A non-empty vip_page_alias opens the page by alias; otherwise
                            // is_senior picks the page, and only the exact string true counts as
                            // senior.
                            if (vipPageAlias != null && !vipPageAlias.isEmpty()) {
                                jumpUtil.openWebPageWithJson(mWebViewContainer.getActivity(), vipPageAlias, "", false, null, 100, "");
                            } else {
                                jumpUtil.openWebPageWithFlags(mWebViewContainer.getActivity(), "true".equals(isSenior), "", false, null, 100, "");
                            }
                            break;
                        }
                    }

                    switch (mRoutePara.getType()) {
                        case "URL": {
                            String jumpUrl = mRoutePara.getUrl();
                            if (jumpUrl.contains("?")) {
                                if (!jumpUrl.contains("appid=maka")) {
                                    jumpUrl += "&appid=maka";
                                }
                            } else {
                                jumpUrl += "?appid=maka";
                            }
                            jumpUtil.showMessage(mWebViewContainer.getActivity(), jumpUrl);
                            break;
                        }
                        case "APPLETS":
                            if (mRoutePara.getUrl().contains("https")) {
                                jumpUtil.showMessage(mWebViewContainer.getActivity(), mRoutePara.getUrl());
                            } else {
                                String miniUrl = mRoutePara.getUrl();
                                miniUrl = miniUrl.startsWith("wxmini://")?miniUrl.replace("wxmini://","/"):miniUrl;
                                WXProgramUtil.Companion.goToWxMiniProgram(miniUrl);
                            }
                            break;
                    }
                    break;
                }
                // Values that are not primitives make getAsString throw and are skipped one at a
                // time. The existing pay_map is applied after the new fields, so on a duplicate
                // key the stored value wins. The merged map is written back to the intent, where
                // onPaySuccess logs it.
                case "MKLogBaseInfoBack": {
                    HashMap<String, String> para2 = new HashMap<>();
                    for (String key : jspara.getParams().keySet()) {
                        try {
                            para2.put(key, jspara.getParams().get(key).getAsString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        Object payMap = mWebViewContainer.getActivity().getIntent().getSerializableExtra("pay_map");
                        if (payMap != null) {
                            para2.putAll((Map<? extends String, ? extends String>) payMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mWebViewContainer.getActivity().getIntent().putExtra("pay_map", para2);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the forward module and page that the MKRouter VIP branch stored in ClickTracker, as
     * a JSON object string.
     */
    @JavascriptInterface
    public final String loadVipPageTrackParam() {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("forward_module", ClickTracker.Companion.getForwardModule());
        map.put("forward_page_name", ClickTracker.Companion.getForwardPageName());
        return new Gson().toJson(map);
    }

    @JavascriptInterface
    public void memberPurchaseSuccess() {
        // Posts MemberEvent(true) and lets the container set the screen's result.
        EventBus.getDefault().post(new MemberEvent(true));
        mWebViewContainer.setResult();
    }

    /**
     * The URL is read on the UI thread inside the posted task. The event then reaches every live
     * interface through its constructor subscription, which runs the message as script in each
     * page.
     */
    @JavascriptInterface
    public void sendWebMessage(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }
                EventBus.getDefault().post(new WebMessageEvent(mWebViewContainer.getWebView().getUrl(), message));
            }
        });
    }

    /**
     * Downloads the image, then saves a copy to the album under MAKA, named by the current
     * millisecond time plus the URL's extension (…/a.png gives <millis>.png). A URL without a dot
     * makes substring throw; that is caught and reported as a failure. The page gets loadImage
     * with code 0 and the saved path, or -1. Results use the immediate send, so they are dropped
     * if the page is not loaded.
     */
    @JavascriptInterface
    public void loadImage(final String url) {
        ProjectFiles.download(url, new ResourceCallback<File>() {
            @Override
            public void onComplete(@Nullable File file) {
                if (file == null) {
                    sendJsMessageImmediate("loadImage", -1, "", null, null);
                    return;
                }
                File outFile = null;
                try {
                    String ext = url.substring(url.lastIndexOf("."));
                    outFile = BitmapUtils.saveToAlbum(mWebViewContainer.getContext(), file, "MAKA", System.currentTimeMillis() + ext);
                } catch (Exception e) {
                }

                if (outFile == null) {
                    sendJsMessageImmediate("loadImage", -1, "", null, null);
                } else {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("file", outFile.getAbsolutePath());
                    } catch (JSONException e) {
                    }
                    sendJsMessageImmediate("loadImage", 0, "", data, null);
                }
            }

            @Override
            public void onError(String msg, int error) {
                sendJsMessageImmediate("loadImage", -1, msg, null, null);
            }
        });

    }

    /**
     * Accessor pair for the reference data that getBaseAndRef sends to the page.
     */
    public RefBean getmRefBean() {
        return mRefBean;
    }

    public void setmRefBean(RefBean mRefBean) {
        this.mRefBean = mRefBean;
    }


    /**
     * Returns {base, ref}: the log manager's base info together with a clone of mRefBean.
     */
    @JavascriptInterface
    public final String getBaseAndRef() {
        MakaLogBaseNew baseNew = MakaLogManagerNew.INSTANCE.getBaseInfo();
        String baseInfo = new Gson().toJson(baseNew).trim();
        RefBean ref = mRefBean.clone();
        BaseInfo baseInfo1 = new BaseInfo();
        baseInfo1.setBase(baseNew);
        baseInfo1.setRef(ref);
        String result = new Gson().toJson(baseInfo1);
        return result;
    }


    /**
     * Opens the member page with bundle_from and is_senior and returns true in every case,
     * including a missing container or bad JSON, where nothing opens.
     */
    @JavascriptInterface
    public final boolean purchaseMember(final String paraStr) {
        if (mWebViewContainer == null || mWebViewContainer.getContext() == null) {
            return true;
        }

        try {
            JSONObject jo = new JSONObject(paraStr);
            Context context = mWebViewContainer.getContext();
            String bundleFrom = jo.getString("bundle_from");
            boolean isSenior = jo.optBoolean("is_senior");
            boolean isTeam = jo.optBoolean("is_team", false);

            new JumpUtil().openPageWithJsonTail(context, isSenior, bundleFrom, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return true;
    }

    /**
     * Shows a loading dialog while it fetches the work detail. MyProjectDataMission's consumer
     * processes the project on the io scheduler, and the share screen opens on the main thread
     * with the work's thumbnail URI. The dialog is dismissed on success, on error with a toast,
     * and on completion.
     */
    @JavascriptInterface
    public final void shareFromPosterShare(final String templateId) {
        final LoadingDialog dialogUtil = new LoadingDialog(mWebViewContainer.getContext());

        dialogUtil.show(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        MakaApplicationLike.getHttpApi()
                .getWorkDetail(new HttpApi.GetWorkDetailParam(UserManager.getInstance().getUserId(), templateId))
                .compose(new HttpResultTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<MyProjectModel>() {
                    @Override
                    public void next(MyProjectModel data) {
                        dialogUtil.dismiss();
                        PosterShareActivity.launchWithImage(mWebViewContainer.getContext(), data, false, Uri.parse(data.getThumb()));
                    }

                    @Override
                    public void error(@NotNull Throwable t) {
                        ToastUtil.showErrorRes(R.string.maka_get_pdata_fail);
                        dialogUtil.dismiss();
                    }

                    @Override
                    public void completed() {
                        dialogUtil.dismiss();
                    }

                    @Override
                    public void subscribe(@NotNull Disposable disposable) {

                    }
                });
    }

    /**
     * Posted so that the close runs on the UI thread; the container closes the page unless it
     * intercepts METHOD_CLOSE.
     */
    @JavascriptInterface
    public final void close() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer != null) {
                    if (!mWebViewContainer.onInterceptJSInvoke(METHOD_CLOSE, new JSONObject())) {
                        mWebViewContainer.close();
                    }
                }
            }
        });
    }

    /**
     * Adds a CommonShareFragment only when the context is an Activity, and it is cast to
     * FragmentActivity. When platform holds a single target with no comma, the dialog is dismissed
     * right after the commit. A comma-separated list leaves it shown. The commit allows state
     * loss, so it does not throw after the activity has saved its state.
     */
    @JavascriptInterface
    public final void shareUrl(final String url, final String thumbUrl, final String title, final String des, final String platform) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null || mWebViewContainer.onInterceptJSInvoke(METHOD_SHARE_URL, new JSONObject())) {
                    return;
                }
                Context context = mWebViewContainer.getContext();
                // 站外分享
                if (context instanceof Activity) {

                    FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    DialogFragment df = CommonShareFragment.newInstance(url, thumbUrl, title, des, platform);
                    ft.add(df, CommonShareFragment.class.getSimpleName());
                    ft.commitAllowingStateLoss();
                    if (!platform.contains(",")) {
                        df.dismiss();
                    }
                }
            }
        };

        mHandler.post(action);
    }

    @JavascriptInterface
    public final void copyText(final String text) {
        // Posted because the clipboard copy and the toast both run on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AppInfoUtils.copyToClipboard(text);
                ToastUtil.showRes(R.string.maka_copy_link_success);
            }
        });
    }

    /**
     * JSON that cannot be parsed leaves config null, and the container receives null together with
     * the visibility flag.
     */
    @JavascriptInterface
    public final void configTitleBar(final boolean visibility, final String jsonText) {
        JSONObject tmp = null;
        try {
            tmp = new JSONObject(jsonText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject config = tmp;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }

                mWebViewContainer.configToolbar(visibility, config);
            }
        });
    }

    /**
     * The JSON carries pkg, className, mime (default text/plain), file and image. An http or https
     * file is treated as the image URL. With no local file and an image URL, the image is resized
     * through ApiUrl.resizeImageUrl(url, 0), downloaded, and its path written back as file before
     * sharing. Otherwise it shares at once. Errors from ShareUtil go to the page console; a failed
     * download sends shareBySystem with -1.
     */
    @JavascriptInterface
    public void shareBySystem(String json) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            console(CONSOLE_ERR, "shareBySystem:参数错误：", e.getMessage());
            return;
        }

        String pkg = jo.optString("pkg");
        String className = jo.optString("className");
        String mineType = jo.optString("mime", "text/plain");
        String file = jo.optString("file");

        String url = jo.optString("image");
        if (!TextUtils.isEmpty(file) && file.matches("http[s]?://.*")) {
            url = file;
            file = null;
        }
        if (TextUtils.isEmpty(file) && !TextUtils.isEmpty(url)) {
            url = ApiUrl.resizeImageUrl(url, 0);

            final JSONObject jsonObj = jo;
            ProjectFiles.download(url, new ResourceCallback<File>() {
                @Override
                public void onComplete(@Nullable File file) {
                    String errMsg;
                    if (file != null && file.exists()) {
                        try {
                            jsonObj.put("file", file.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        errMsg = ShareUtil.shareBySystem(mWebViewContainer.getContext(), pkg, className, mineType, jsonObj);
                        if (errMsg != null) {
                            console(CONSOLE_ERR, "shareBySystem", errMsg);
                        }
                    } else {
                        sendJsMessageImmediate("shareBySystem", -1, "下载图片失败", null, null);
                    }
                }

                @Override
                public void onError(String msg, int error) {
                    sendJsMessageImmediate("shareBySystem", -1, msg, null, null);
                }
            });
        } else {
            String errMsg = ShareUtil.shareBySystem(mWebViewContainer.getContext(), pkg, className, mineType, jo);
            if (errMsg != null) {
                console(CONSOLE_ERR, "shareBySystem", errMsg);
            }
        }
    }

    /**
     * Returns false for a missing container or empty input. Otherwise it parses the template and
     * its data on the calling thread, then posts the editor launch. It returns true even when
     * parsing throws, because the catch dismisses the dialog and reports to Bugly. The container's
     * context must be an Activity.
     */
    @JavascriptInterface
    public final boolean openEditorFromTemplate(String templateJson, String pdataJson, String layEx) {
        if (mWebViewContainer == null) {
            return false;
        }

        final Activity activity = (Activity) mWebViewContainer.getContext();

        final LoadingDialog dialogUtil = new LoadingDialog(activity);
        try {
            if (TextUtils.isEmpty(templateJson) || TextUtils.isEmpty(pdataJson)) {
                Logger.info(TAG, "模版数据或json数据为空");
                return false;
            }

            // The dialog is shown before parsing, and each path out of this method, including
            // intercept, launch and exception, dismisses it.
            dialogUtil.show((DialogInterface.OnCancelListener) null);
            final TemplateModel model = GsonProvider.getGson().fromJson(templateJson, new TypeToken<TemplateModel>() {
            }.getType());
            EditorHelper.parsePdata(model, null, pdataJson);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebViewContainer != null) {
                        if (mWebViewContainer.onInterceptJSInvoke(METHOD_OPEN, new JSONObject())) {
                            dialogUtil.dismiss();
                            return;
                        }
                    }
                    EditorHelper.openTemplateByType(activity, model);

                    Logger.info(TAG, model == null ? "模版model为空" : "模版 id = " + model.getTemplateId());
                    dialogUtil.dismiss();
                }
            });

        } catch (Throwable e) {
            dialogUtil.dismiss();
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return true;
    }

    /**
     * Same flow as openEditorFromTemplate, but for a saved work. The EDITOR_FROM shared parameter
     * is set just before openWork, so the editor can read where it was opened from.
     */
    @JavascriptInterface
    public final boolean openEditorFromWork(String projectJson, final String from) {
        if (mWebViewContainer == null) {
            return false;
        }

        final Activity activity = (Activity) mWebViewContainer.getContext();

        final LoadingDialog dialogUtil = new LoadingDialog(activity);
        try {
            if (TextUtils.isEmpty(projectJson)) {
                Logger.info(TAG, "模版数据或json数据为空");
                return false;
            }

            dialogUtil.show((DialogInterface.OnCancelListener) null);
            final MyProjectModel model = GsonProvider.getGson().fromJson(projectJson, new TypeToken<MyProjectModel>() {
            }.getType());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebViewContainer != null) {
                        if (mWebViewContainer.onInterceptJSInvoke(METHOD_OPEN, new JSONObject())) {
                            dialogUtil.dismiss();
                            return;
                        }
                    }
                    EditorHelper.getSharedParams().put(SharedKeys.EDITOR_FROM, from);
                    EditorHelper.openWork(activity, model);

                    Logger.info(TAG, model == null ? "模版model为空" : "模版 id = " + model.getTemplateId());
                    dialogUtil.dismiss();
                }
            });

        } catch (Throwable e) {
            dialogUtil.dismiss();
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return true;
    }

    /**
     * Fetches the work detail and the category list in parallel with Observable.zip, so both must
     * succeed before anything opens. On success it posts the launch of /work/workActivity with the
     * work and the categories as parcelables. A failure is only printed. It returns false only for
     * a missing container or an empty uid or worksId.
     */
    @JavascriptInterface
    public final boolean openWorkDetail(String uid, String worksId, String eventVal) {
        if (mWebViewContainer == null) {
            return false;
        }
        final Activity activity = (Activity) mWebViewContainer.getContext();

        final LoadingDialog dialogUtil = new LoadingDialog(activity);
        try {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(worksId)) {
                Logger.info(TAG, "模版数据或json数据为空");
                return false;
            }

            dialogUtil.show((DialogInterface.OnCancelListener) null);

            Observable.zip(MakaApplicationLike.getHttpApi().getWorkDetail(new HttpApi.GetWorkDetailParam(uid, worksId))
                            .compose(new HttpResultTransformer()),
                    StoreInjection.INSTANCE.provideSearchRepository().getCategoriesAndSecondaryCategories(false)
                            .map(CategoriesModel::getCategories), HttpApi.WorkAndCategory::new)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<HttpApi.WorkAndCategory>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(final HttpApi.WorkAndCategory workAndCategory) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWebViewContainer != null) {
                                        if (mWebViewContainer.onInterceptJSInvoke(METHOD_OPEN, new JSONObject())) {
                                            dialogUtil.dismiss();
                                            return;
                                        }
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("bundle_project_model", workAndCategory.getWork());
                                    bundle.putParcelableArray("bundle_categories", workAndCategory.getCategory().toArray(new Parcelable[]{}));

                                    Router.getInstance().build("/work/workActivity").with(bundle).navigation();
                                    dialogUtil.dismiss();
                                }
                            });

                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                        }
                    });

        } catch (Throwable e) {
            dialogUtil.dismiss();
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return true;
    }
    /**
     * 图片选择器2
     */
    @JavascriptInterface
    public boolean openImageSelector2() {
        // Asks for storage permission, then opens Matisse for any media type with up to 9 items;
        // the result comes back through onActivityResult with request code 1000. A denial or a
        // permission error shows a toast and sends select_image2 with -1.
        mHandler.post(() -> {
            new RxPermissions(mWebViewContainer.getActivity())
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe((Consumer<Boolean>) granted -> {
                        if (granted) {
                            Matisse.from(mWebViewContainer.getActivity())
                                    .choose(MimeType.ofAll(), false)
                                    .setOnSelectedListener(new OnSelectedListener() {
                                        @Override
                                        public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                        }
                                    })
                                    .setOnCheckedListener(new OnCheckedListener() {
                                        @Override
                                        public void onCheck(boolean isChecked) {
                                        }
                                    })
                                    .countable(false)
                                    .maxSelectable(9)
                                    .originalEnable(true)
                                    .maxOriginalSize(10)
                                    .imageEngine(new MatisseImageEngine())
                                    .forResult(1000);
                        } else {
                            ToastUtils2.show(mWebViewContainer.getContext(), "请打开相册访问权限！", Toast.LENGTH_SHORT);
                            sendJsMessage("select_image2", -1, "", new JSONObject(), null);

                        }
                    }, (Consumer<Throwable>) throwable -> {
                        ToastUtils2.show(mWebViewContainer.getContext(), "请打开相册访问权限！", Toast.LENGTH_SHORT);
                        sendJsMessage("select_image2", -1, "", new JSONObject(), null);
                    });
        });

        return true;
    }

    /**
     * Text that is not valid JSON is treated as an empty object, so no crop is applied. A
     * non-empty crop object switches to crop mode. The request code becomes 102, the crop intent
     * travels inside the selector intent as crop-intent, and the id placed in it comes back in the
     * result so the page can match replies. It always returns true.
     */
    @JavascriptInterface
    public boolean openImageSelector(String json) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            jo = new JSONObject();
        }

        String id = jo.optString("id");
        final Intent cropIntent = getCropIntent(jo.optJSONObject("crop"));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }

                Context context = (Activity) mWebViewContainer.getContext();
                Intent intent = new Intent(context, PhotoSelectActivity.class);
                int requestCode = REQUEST_CODE_SELECT_IMAGE;

                if (cropIntent != null) {
                    if (id != null) {
                        cropIntent.putExtra("id", id);
                    }
                    requestCode = REQUEST_CODE_CROP_IMAGE; // 裁剪模式
                    intent.putExtra("crop-intent", cropIntent);
                }

                mWebViewContainer.startActivityForResult(intent, requestCode);
            }
        });
        return true;
    }

    /**
     * 裁剪图片
     */
    @JavascriptInterface
    public boolean openImageCrop(String json) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) {
            console(CONSOLE_ERR, "openImageCrop", "解析参数出错：" + e);
            return false;
        }

        String file = jo.optString("file");
        String image = jo.optString("uri");
        if (TextUtils.isEmpty(image)) {
            console(CONSOLE_ERR, "openImageCrop", "缺少参数 uri");
            return false;
        }

        Intent cropIntent = getCropIntent(jo.optJSONObject("crop"));
        if (cropIntent == null) {
            cropIntent = new Intent();
        }

        cropIntent.putExtra("sourceUri", Uri.parse(image));
        if (file != null) {
            cropIntent.putExtra("file", file);
        }
        cropIntent.setClass(mWebViewContainer.getContext(), ImageEditorActivity.class);
        final Intent intent = cropIntent;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }
                mWebViewContainer.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
            }
        });
        return true;
    }

    /**
     * Returns null for a missing or empty object, which means no crop. A ratio of -100 marks an
     * unset ratio. The rectangle is added only when left, top, width and height are all present
     * and non-negative: {"left":10,"top":20,"width":100,"height":50} gives RectF(10, 20, 110, 70).
     */
    private Intent getCropIntent(JSONObject json) {
        if (null == json || 0 == json.length()) {
            return null;
        }
        float ratio, left, top, width, height;
        ratio = (float) json.optDouble("ratio", -100.0);
        left = (float) json.optDouble("left", -1.0);
        top = (float) json.optDouble("top", -1.0);
        width = (float) json.optDouble("width", -1.0);
        height = (float) json.optDouble("height", -1.0);

        Intent intent = new Intent();

        if (ratio != -100.0f) {
            intent.putExtra("cropRatio", ratio);
        }

        if (left >= 0 && top >= 0 && width >= 0 && height >= 0) {
            intent.putExtra("cropRect", new RectF(left, top, left + width, top + height));
        }
        return intent;
    }

    /**
     * A null intent returns at once, so a result that carries no intent never reaches the page.
     * Request 1000 is the Matisse picker; 101 and 102 answer the selector and the crop screen, and
     * each echoes the id extra when present.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (null == intent) {
            return;
        }
        // 图片选择器2
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

            // Uploads each picked path in order, videos ending in .mp4 through uploadVideo and
            // everything else through uploadImage. The first empty URL stops the loop and fails
            // the whole batch.
            Observable.create((ObservableOnSubscribe<Object>) e -> {
                List<String> result = Matisse.obtainPathResult(intent);
                List<String> urls = new ArrayList<>();
                boolean failed = false;
                for (String item : result) {
                    if (item.endsWith(".mp4")) {
                        String url = UploadHelper.uploadVideo(item);
                        if (!TextUtils.isEmpty(url)) {
                            urls.add(url);
                        } else {
                            failed = true;
                            break;
                        }
                    } else {
                        String url = UploadHelper.uploadImage(item);
                        if (!TextUtils.isEmpty(url)) {
                            urls.add(url);
                        } else {
                            failed = true;
                            break;
                        }
                    }
                }
                if (failed) {
                    e.onError(new Error());
                } else {
                    e.onNext(urls);
                }
                e.onComplete();
            })
                    .compose(RxSchedulers.applySchedulers())
                    .doOnSubscribe((Consumer<? super Disposable>) d -> mWebViewContainer.showDialog(dialog -> {
                        if (d != null)
                            d.dispose();
                    }))
                    .doFinally(() -> {
                        mWebViewContainer.hideDialog();
                    })
                    .subscribe(result -> {
                        JSONObject data = new JSONObject();
                        try {
                            // urls is sent as a JSON array string inside data, for example
                            // {"urls":"[\"u1\",\"u2\"]"}, so the page must parse it a second time.
                            data.put("urls", GsonHolder.getInstance().getGson().toJson(result));
                            sendJsMessage("select_image2", 0, "", data, null);
                        } catch (JSONException e) {
                        }
                    }, throwable -> {
                        sendJsMessage("select_image2", -1, "", new JSONObject(), null);
                    });
            return;
        }

        JSONObject jo = new JSONObject();
        String id = intent.getStringExtra("id");
        if (id != null) {
            try {
                jo.put("id", id);
            } catch (JSONException e) {
                // 不可能发生
            }
        }

        switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getParcelableExtra("sourceUri");
                    String file = intent.getStringExtra("file");

                    // picId comes from ProjectFiles.getPicId on the remote_path extra.
                    String remotePath = ProjectFiles.getPicId(intent.getStringExtra("remote_path"));

                    try {
                        jo.put("uri", uri.toString());
                        jo.put("picId", remotePath);
                        if (file != null) {
                            jo.put("file", file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendJsMessage(MSG_SELECT_IMAGE, 0, "", jo, null);
                } else {
                    sendJsMessage(MSG_SELECT_IMAGE, -1, "", jo, null);
                }

                break;

            case REQUEST_CODE_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getParcelableExtra("sourceUri");
                    String file = intent.getStringExtra("file");

                    try {
                        jo.put("uri", uri.toString());
                        if (file != null) {
                            jo.put("file", file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int imageWidth = intent.getIntExtra("imageWidth", 0);
                    int imageHeight = intent.getIntExtra("imageHeight", 0);
                    RectF imageRect = intent.getParcelableExtra("imageRect");
                    RectF cropRect = intent.getParcelableExtra("cropRect");

                    // EditorHelper.computeRectTransform combines the image size, the crop size and
                    // the image's rectangle to give the crop data. The image rectangle itself goes
                    // out as inleft, intop, inw and inh.
                    RectF cropRect2 = EditorHelper.computeRectTransform(imageWidth, imageHeight, cropRect.width(), cropRect.height(), imageRect.left, imageRect.top, imageRect.width(), imageRect.height());

                    String remotePath = ProjectFiles.getPicId(intent.getStringExtra("remote_path"));
                    JSONObject jm = new JSONObject();

                    try {
                        jo.put("picId", remotePath);
                        jo.put("width", imageWidth);
                        jo.put("height", imageHeight);
                        jo.put("inleft", imageRect.left);
                        jo.put("intop", imageRect.top);
                        jo.put("inw", imageRect.width());
                        jo.put("inh", imageRect.height());

                        jm.put("left", cropRect2.left);
                        jm.put("top", cropRect2.top);
                        jm.put("width", cropRect2.width());
                        jm.put("height", cropRect2.height());

                        jo.put("cropData", jm);
                    } catch (JSONException e) {
                    }

                    sendJsMessage(MSG_CROP_IMAGE, 0, "", jo, null);
                } else {
                    sendJsMessage(MSG_CROP_IMAGE, -1, "", jo, null);
                }
                break;

        }
    }

    @JavascriptInterface
    public void requestLogin() {
        // Posted because login opens a screen. The container's context must be a FragmentActivity,
        // and the page reloads after the login callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }

                FragmentActivity activity = (FragmentActivity) mWebViewContainer.getContext();
                LoginProvider.INSTANCE.openLoginWithCallback(activity, "login_from_h5", new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        mWebViewContainer.reload();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Returns versionCode, versionName and packageName as JSON, or null when the package lookup
     * fails for any reason, including a package that is not installed.
     */
    @JavascriptInterface
    public String isAppInstalled(String packageName) {
        try {
            PackageInfo packageInfo = mWebViewContainer.getContext().getPackageManager().getPackageInfo(packageName, 0);
            JSONObject json = new JSONObject();
            json.put("versionCode", packageInfo.versionCode);
            json.put("versionName", packageInfo.versionName);
            json.put("packageName", packageInfo.packageName);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getSerial and getContractCode return the values stored by the last doWeChatSubscribe
     * response with a URL: 0 and an empty string before that.
     */
    @JavascriptInterface
    public final int getSerial() {
        return mSerial;
    }

    @JavascriptInterface
    public final String getContractCode() {
        return mContractCode;
    }

    @Override
    public void onPayError(String errMsg) {
        if (mWebViewContainer != null) {
            mWebViewContainer.hideDialog();
        }

        // Failure uses code 1, not the -1 used by the image messages. It is queued, so it arrives
        // after the page load finishes.
        sendJsMessage("pay_result", 1, errMsg, null, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
            }
        });

    }

    /**
     * Hides the dialog and broadcasts membership, project-list, VIP-refresh and purchase events.
     * It logs the intent's pay_map with event_type order_pay_inclient; on MainActivity the ref
     * fields are reset to home and specs and order_template_id are removed. Then it queues
     * pay_result 0 and finishes the activity unless it is MainActivity. Logging errors are
     * swallowed, so the remaining steps still run.
     */
    @Override
    public void onPaySuccess() {
        if (mWebViewContainer != null) {
            mWebViewContainer.hideDialog();
        }
        EventBus.getDefault().post(new MemberEvent(true));
        EventBus.getDefault().post(new ProjectListRefreshEvent(null, "all"));
        try {
            Object payMap = mWebViewContainer.getActivity().getIntent().getSerializableExtra("pay_map");
            if (payMap == null) {
                payMap = new HashMap<>();
            }
            if (mWebViewContainer.getActivity() instanceof MainActivity) {
                ((HashMap) payMap).put("ref_page_type", "home");
                ((HashMap) payMap).put("ref_object_type", "");
                ((HashMap) payMap).put("ref_object_id", "");
                ((HashMap) payMap).remove("specs");
                ((HashMap) payMap).remove("order_template_id");
            }
            ((HashMap) payMap).put("event_type", "order_pay_inclient");
            MakaLogManagerNew.INSTANCE.logNew((HashMap<String, String>) payMap);
        } catch (Exception e) {
        }
        sendJsMessage("pay_result", 0, "支付成功", null, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
            }
        });

        CoreEventBus.getInstance().post(new VipRefreshEvent());
        EventBus.getDefault().post(new PurchaseSuccessEvent());

        Activity activity = mWebViewContainer.getActivity();
        if (activity != null && !(activity instanceof MainActivity)) {
            activity.finish();
        }
    }

    /**
     * Maps the platform string to a PayType, BALANCE by default, and passes the balance only when
     * it parses above 0: "12.5" is kept, while "0", "abc" or null give an empty string. The
     * presenter is built on the calling thread; the payment is posted. A WeChat payment stops with
     * a toast if WeChat is missing. The container may intercept. Balance payment also parses
     * curMoney as the cash amount.
     */
    @JavascriptInterface
    public final void pay(String platform, String orderId, String curMoney, String balance) {

        PayType payType = PayType.BALANCE;
        switch (platform) {
            case PLATFORM_ALI:
                payType = PayType.ALI;
                break;
            case PLATFORM_WE_CHAT:
                payType = PayType.WE_CHAT;
                break;
            case PLATFORM_BALANCE:
                payType = PayType.BALANCE;
                break;
            default:
                break;
        }

        final PayType finalPayType = payType;

        String balanceValue = "";

        double balanceDouble = 0d;
        try {
            balanceDouble = Double.parseDouble(balance);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (balanceDouble > 0) {
            balanceValue = balance;
        }


        PayPresenter presenter = new PayPresenter((Activity) mWebViewContainer.getContext(), orderId, balanceValue);

        final PayPresenter finalPresenter = presenter;

        Runnable action = new Runnable() {

            /**
             * 处理完成后回调 onPaySuccess()、onPayError()
             */
            @Override
            public void run() {
                if (finalPayType == PayType.WE_CHAT) {
                    if (!AppInfoUtils.isWeChatInstalled()) {
                        ToastUtil.show("请安装微信客户端");
                        return;
                    }
                }

                JSONObject json = new JSONObject();


                if (mWebViewContainer != null && mWebViewContainer.onInterceptJSInvoke(METHOD_PAY, json)) {
                    return;
                }
                Logger.info("WebViewJSInterface", "支付，order id = " + orderId + ", pay type = " + finalPayType);

                if (finalPayType == PayType.BALANCE) {
                    finalPresenter.payWithBalance(Double.parseDouble(curMoney), WebViewJSInterface.this);
                } else {

                    finalPresenter.pay(finalPayType, WebViewJSInterface.this);
                }
            }
        };

        mHandler.post(action);
    }

    @JavascriptInterface
    public final void openUrl(String url, String target, String title) {
        JSONObject json;
        try {
            json = new JSONObject(url);
        } catch (JSONException e) {
            json = new JSONObject();
            try {
                json.put(KEY_URL, url);
                json.put(KEY_TARGET, target);
                json.put(KEY_TITLE, title);
            } catch (JSONException e1) {
            }
        }
        final JSONObject param = json;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                performOpenUrl(param);
            }
        });
    }

    @JavascriptInterface
    public void requestBack() {
        mHandler.post(mRequestBackAction);
    }

    @JavascriptInterface
    public final void setAuditStatus(String status) {
        // Stores the status string under audit_status in the default SPUtils store.
        SPUtils.getInstance().put("audit_status", status);
    }

    /**
     * Hands the send to the container, to run when the page load finishes. The web view is
     * captured now, so a later change of view does not redirect the message.
     */
    private void sendJsMessage(String method, ValueCallback<Boolean> resultCallback, JSONObject data) {
        if (mWebViewContainer == null) {
            return;
        }

        mWebViewContainer.addPageLoadFinishTask(new SendMessageTask(method, resultCallback, data, mWebViewContainer.getWebView()));
    }

    public void sendJsMessage(String method, ValueCallback<Boolean> resultCallback) {
        sendJsMessage(method, resultCallback, null);
    }

    /**
     * Wraps the payload as {code, message, data}. org.json's put drops a key whose value is null,
     * so code -1 with an empty message and null data sends {"code":-1,"message":""}.
     */
    public void sendJsMessage(String method, int code, String msg, JSONObject data, ValueCallback<Boolean> resultCallback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("code", code);
            jo.put("message", msg);
            jo.put("data", data);

            sendJsMessage(method, resultCallback, jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only when the container reports the page as loaded and returns true. Otherwise it
     * returns false and drops the message, unlike sendJsMessage, which queues it.
     */
    public boolean sendJsMessageImmediate(String method, ValueCallback<Boolean> resultCallback) {
        if (mWebViewContainer != null && mWebViewContainer.isLoaded()) {
            sendMessageImpl(method, null, resultCallback, mWebViewContainer.getWebView());
            return true;
        }
        return false;
    }

    public boolean sendJsMessageImmediate(String method, int code, String msg, JSONObject data, ValueCallback<Boolean> resultCallback) {
        if (mWebViewContainer != null && mWebViewContainer.isLoaded()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("code", code);
                jo.put("message", msg);
                jo.put("data", data);

                sendMessageImpl(method, jo, resultCallback, mWebViewContainer.getWebView());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * @method 消息名字
     * @jsonObject json对象数据，可以为空，为空时会转成null字符串传输
     * @valueCallback 接收回调值
     * @mWebView 执行脚本的 webview
     */
    private static void sendMessageImpl(final String method, final JSONObject jsonObject, final ValueCallback<Boolean> valueCallback, WebView mWebView) {
        if (mWebView != null) {
            // For example method loadImage with {"code":0} gives
            // window._onNativeMessage&&window._onNativeMessage('loadImage',{"code":0}). The method
            // name is placed inside single quotes without escaping, so names must not contain
            // quotes.
            String script = String.format("window._onNativeMessage&&window._onNativeMessage('%s',%s)", method, jsonObject == null ? "null" : jsonObject.toString());

            mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // The script's result comes back as JSON text: "true" gives true, while
                    // "undefined", "false", "null" or any other value gives false.
                    boolean response = false;
                    if (!"undefined".equals(s)) {
                        response = Boolean.parseBoolean(s);
                    }

                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(response);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void statPost(final String eventType, String url, String jsonBody) {
        // Converts the body into a string map in the same way as statClick; eventType and url are
        // not read.
        HashMap map = new HashMap();
        try {
            JSONObject json = new JSONObject(jsonBody);
            for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                map.put(key, json.optString(key));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @JavascriptInterface
    public void loadImage(final String callbackId, final String imageurl) {
        // isSaved resets on each call and is set after the first download. It is one flag for the
        // whole object, so a permission result that arrives late cannot start a second download
        // for the same request. A denial shows a dialog that explains the storage permission.
        isSaved = false;
        mHandler.post(() -> {
            RxPermissions rxPermission = new RxPermissions(mWebViewContainer.getActivity());
            rxPermission
                    .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                if (isSaved) return;
                                FrescoUtils.downLoadImg(imageurl, MakaApplicationLike.getContext(), callbackId, mWebViewContainer.getWebView());
                                isSaved = true;

                            } else {
                                new AlertDialog.Builder(mWebViewContainer.getActivity())
                                        .setTitle("开启访问存储权限")
                                        .setMessage("抱歉， 需要开启访问存储权限才能保存并使用该图片， 请到应用程序设置->权限管理， 允许本应用访问存储权限。 ")
                                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();

                            }
                        }

                    });

        });
    }


    @JavascriptInterface
    public void playVideo(String url, String title) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewContainer == null) {
                    return;
                }

                Context context = mWebViewContainer.getContext();
                if (TbsVideo.canUseTbsPlayer(context)) {
                    TbsVideo.openVideo(context, url);
                } else {
                    VideoViewActivity.open(context, url, title);
                }

            }
        });
    }

    /**
     * Queued by sendJsMessage and run by the container after the page load finishes, sending to
     * the web view captured when it was queued.
     */
    static class SendMessageTask implements Runnable {
        final String name;
        final ValueCallback<Boolean> valueCallback;
        final JSONObject jsonObject;
        final WebView mWebView;

        public SendMessageTask(String name, ValueCallback<Boolean> valueCallback, JSONObject data, WebView webView) {
            this.name = name;
            this.valueCallback = valueCallback;
            this.jsonObject = data;
            this.mWebView = webView;
        }

        @Override
        public void run() {
            sendMessageImpl(name, jsonObject, valueCallback, mWebView);
        }
    }


    boolean isSaved = false;

    @JavascriptInterface
    public final void wxSubscribe(final String vipPackageId, final String vipId, final String orderEntry, final String orderLanding) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doWeChatSubscribe(vipPackageId, vipId, orderEntry, orderLanding, "0");
            }
        });

    }

    @JavascriptInterface
    public final void wxSubscribe(final String vipPackageId, final String vipId, final String orderEntry, final String orderLanding, final String isTry) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doWeChatSubscribe(vipPackageId, vipId, orderEntry, orderLanding, isTry);
            }
        });

    }

    /**
     * Shared by doWeChatSubscribe and its callbacks, so only one subscription request is active at
     * a time.
     */
    private boolean isLoading = false;

}
