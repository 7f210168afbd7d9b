/*
 * Builds the URLs, cookies and request headers that the app's WebViews use. Relative paths are
 * joined to the app's base URL by buildUrl, which setCookie and getCookies also use as the cookie
 * URL. initCookie copies the logged-in user's uid and token into the WebView CookieManager, and
 * clearCookies wipes them. getWebViewHeader gathers device, user, app and session values into a
 * header map, reusing one session id kept in AppConfig.sessionStore across calls.
 */
package com.garlanex.app.common.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;
import com.common.base.AppConfig;
import com.garlanex.core.util.ChannelUtil;
import com.common.base.utils.ClipboardUtils;
import com.common.base.utils.PackerUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.crypto.HashUtils;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.interceptor.HeaderValueEncoder;
import com.garlanex.core.device.DeviceInfo;
import com.garlanex.core.config.ServerConfig;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WebViewUrl {

    //个人中心
    public static final String URL_USER_CENTER = "appfs/task/center";
    public static final String URL_PROMOTION = "toutiao/extend";
    //推荐制作赚钱
    public static final String URL_RECOMMEND_MAKE_MONEY = "appfs/recommend";
    public static final String URL_DETAIL_RULE = "appfs/recommend/rule";
    public static final String URL_HEADLINE = "https://studio.example/toutiao/home";
    //合作关系
    public static final String URL_COOPERATION = "https://viewer.studio.example/k/E8IXNRL0";
    //用户协议
    public static final String URL_USER_PROTOCOL = "https://www.studio.example/home/UserAgreement.html";
    //会员协议
    public static final String URL_CLAUSE = "https://studio.example/app/member-policy.html";
    //兑换码连接
    public static final String URL_GIF_CODE = "appfs/member/gift";
    //购买会员协议
    public static final String URL_PURCHASE_MEMBER_CLAUSE = "wap/clause";
    public static final String URL_PURCHASE_MEMBER_NOTICE = "appfs/member/rule";
    public static final String URL_VIP_SALES = "appweb/android/vip/after_template";
    //兑换会员
    public static final String URL_CONVERT_MEMBER = "nwap/convertVip";

    // 公共问题
    public static final String MEMBER_COMMON_PROMBLE = "appfs/member/rule";


	/**
	 * Any string starting with "http" (so "https" too) is returned unchanged; otherwise it is
	 * prefixed with HttpConfig.BASE_URL, e.g. "appfs/task/center" becomes BASE_URL +
	 * "appfs/task/center". A null url throws NullPointerException.
	 */
	public static String buildUrl(String url) {

        if (url.startsWith("http")) {
            return url;
        }
        return HttpConfig.BASE_URL + url;
    }

    /**
     * Unlike buildUrl, there is no check for an absolute URL here, so the path is always appended
     * to the wap base URL.
     */
    public static String buildWapUrl(String path) {
        return ServerConfig.getInstance().getWapBaseUrl() + path;
    }

    /**
     *
     * 初始化WEBVIEW需要的COOKIE
     *
     * */
    public static void initCookie(Context context) {
        // A null context falls back to the application context, so callers without one can still
        // pass null.
        if (context == null) {
            context = MakaApplicationLike.getAppContext();
        }
        // When no user is logged in nothing is written, and cookies left from an earlier session
        // are not removed here.
        if (DefaultUserRepo.getInstance().isLogin()) {
            setCookie(context, "uid", UserManager.getInstance().getUid());
            setCookie(context, "Makauid", UserManager.getInstance().getUid());
            setCookie(context, "token", UserManager.getInstance().getToken());
        }
    }

    /**
     *
     * 添加COOKIE
     *
     * */
    public static void setCookie(Context context, String key, String value) {

        // createInstance is called before any use of CookieSyncManager, so the sync() branch below
        // on older devices has an instance to work with.
        CookieSyncManager.createInstance(context);
        // buildUrl("") returns BASE_URL itself, so the cookie is scoped to the base URL.
        String url = buildUrl("");

        CookieManager cookieManager = CookieManager.getInstance();

        // The same key=value pair is written for the base URL and for two fixed hosts, so all
        // three see the same uid and token.
        cookieManager.setCookie(url, key + "=" + value);
        cookieManager.setCookie("studio.example",key + "=" + value);
        cookieManager.setCookie("wapstore.studio.example",key + "=" + value);


        // flush() is used on API 21 (Lollipop) and up; older versions fall back to
        // CookieSyncManager.sync().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        String setCookieLog = "setCookie:key=" + key + ", value=" + value;
        String getCookieLog = "getCookie=" + getCookies(context);
    }

    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // All cookies are removed first and then the session cookies, followed by the same
        // version-dependent flush or sync as setCookie.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();

        } else {
            CookieSyncManager.getInstance().sync();
        }

    }

    /**
     *
     *
     * 获取COOKIE
     *
     * */
    public static String getCookies(Context context) {
        CookieSyncManager.createInstance(context);
        String url = buildUrl("");
        CookieManager cookieManager = CookieManager.getInstance();
        // Only the cookies that CookieManager returns for the base URL are read here.
        return cookieManager.getCookie(url);

    }

    /**
     * Returns the app's first install time in epoch milliseconds as a decimal string, or "" if the
     * package lookup fails.
     */
    private static String getInstallTime() {
        PackageManager pm = MakaApplicationLike.getAppContext().getPackageManager();
        long time = 0;
        try {
            time = pm.getPackageInfo(MakaApplicationLike.getAppContext().getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return String.valueOf(time);
    }

    /**
     * Creates a random UUID the first time the stored session id is null or empty, and returns
     * that same id on later calls until the store changes.
     */
    private static String getTraceId () {
        if (AppConfig.sessionStore.getSessionId() == null || AppConfig.sessionStore.getSessionId().isEmpty()) {
            AppConfig.sessionStore.setSessionId(UUID.randomUUID().toString());
        }
        return AppConfig.sessionStore.getSessionId();
    }

    @NonNull
    public static Map<String, String> getWebViewHeader(String userAgent) {
        // environment is "debug" only when the pack type is exactly "test"; any other value,
        // including null, gives "release".
        Map<String,String> headerMap = new HashMap<>();
        String environment = "release";
        if ("test".equals(PackerUtil.getPackType(MakaApplicationLike.getAppContext()))) {
            environment = "debug";
        }
        // One try block covers every put, so if any lookup throws, the map is returned holding
        // only the entries added before the failure.
        try {
            headerMap.put("deviceid", DeviceInfo.getOaid());
            headerMap.put("uid", UserManager.getInstance().getUid());
            headerMap.put("token", UserManager.getInstance().getToken());

            headerMap.put("device", "android");
            headerMap.put("appId", "demoapp");
            headerMap.put("appid", "demoapp");
            // Model and OS version are joined with "/" and passed through HeaderValueEncoder, as
            // is the brand on the next line.
            headerMap.put("devicetype", HeaderValueEncoder.encode(Build.MODEL + "/" + AppInfoUtils.getOsVersion()));
            headerMap.put("device-brand", HeaderValueEncoder.encode(android.os.Build.BRAND));
            headerMap.put("latitude", "");
            headerMap.put("longitude", "");

            headerMap.put("channelid", ChannelUtil.INSTANCE.getChannel(MakaApplicationLike.getAppContext()));
            headerMap.put("user-agent", userAgent);
            headerMap.put("environment", environment);
            headerMap.put("version", AppInfoUtils.getVersionName(MakaApplicationLike.getAppContext()));
            headerMap.put("build", AppInfoUtils.getVersionCode(MakaApplicationLike.getAppContext()) + "");
            // traceid is a new UUID on every call, while sessionid comes from getTraceId and stays
            // the same across calls.
            headerMap.put("traceid", UUID.randomUUID().toString());
            headerMap.put("sessionid", getTraceId());
            headerMap.put("x-install-time", getInstallTime());
            headerMap.put("is_first_day_visit", ClipboardUtils.getFirstDayVisit(MakaApplicationLike.getAppContext()));
            headerMap.put("bundleid", AppInfoUtils.getPackageName(MakaApplicationLike.getAppContext()) + "");
            headerMap.put("networktype", NetworkUtils.getNetworkType().name());
            headerMap.put("abtest-classification", MakaConfigUtils.getAbGroupName());
            // imei and mac are passed through HashUtils.hash, while oaid and androidID are sent as
            // DeviceInfo returns them.
            headerMap.put("imei", HashUtils.hash(DeviceInfo.getImei()));
            headerMap.put("oaid", DeviceInfo.getOaid());
            headerMap.put("androidID", DeviceInfo.getAndroidId());
            headerMap.put("mac", HashUtils.hash(DeviceInfo.getMac()));

            // clienttime is the epoch-millisecond time at which the map was built.
            headerMap.put("clienttime", System.currentTimeMillis() + "");

        } catch (Exception e){
            e.printStackTrace();
        }
        return headerMap;
    }



}
