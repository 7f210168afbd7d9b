/*
 * Boots the app's React Native host by launching its main activity, then collects the native
 * modules from the current ReactContext. The modules are stored in a map keyed by each module's
 * getName(), and the tests call their methods as JavaScript would, inspecting each Promise for its
 * code, value and whether it has settled. Consent is held in MakaPrivacyModule's companion and is
 * shared by all tests, so every test ends by withdrawing it. The API requests are answered by the
 * AppServer started once for the class, and WeChat callbacks are built as intents addressed to the
 * app's entry activities.
 */
package com.garlanex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.garlanex.app.wxapi.WXEntryActivity;
import com.garlanex.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import im.maka.huiyao.ActiveUploadModule;
import im.maka.huiyao.WebDataModule;
import standin.server.AppServer;

/** The React Native modules as the application's host registers them and JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {

    private Application app;
    private Map<String, NativeModule> modules;
    private ReactContext reactContext;

    /**
     * Started once before all tests and stopped after the last one, so the network tests share one
     * server.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the RN screen starts the host's React context, as on a device
        Robolectric.buildActivity(im.maka.huiyao.MainActivity.class).setup();
        // This is the context that launching the main activity just started; all modules and
        // emitted JavaScript calls are read from it.
        reactContext = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        modules = new HashMap<>();
        // Modules are looked up by class and stored under getName(). A class the context does not
        // register is skipped here, and it then shows up as a failed containsKey in the
        // registration test.
        for (Class<? extends NativeModule> type : Arrays.asList(MakaPrivacyModule.class, MakaCrashConfigModule.class,
                MakaLegacyLoginModule.class, MakaAPIModule.class, AliPayModule.class, CommonUtilsModule.class,
                RNWechatSDKModule.class, AlicomCaptchaModule.class, QQSDKModule.class, DouyinSDKModule.class,
                RNAliCloudPhoneVerifyModule.class, ActiveUploadModule.class, WebDataModule.class)) {
            NativeModule module = reactContext.getNativeModule(type);
            if (module != null) {
                modules.put(module.getName(), module);
            }
        }
    }

    @After
    public void withdrawConsent() {
        // Consent lives in shared companion state, so it is withdrawn after every test to keep one
        // test's consent from opening the gates in the next.
        consent(false, false);
    }

    private Promise consent(boolean granted, boolean legacy) {
        Promise promise = new Promise();
        ((MakaPrivacyModule) modules.get("MakaPrivacy")).setConsent(granted, legacy, promise);
        // Idles the main looper so anything setConsent posted there runs before the promise is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    private Promise apiRequest(String origin, String path, String method) {
        Promise promise = new Promise();
        ((MakaAPIModule) modules.get("MakaAPI")).request(origin, path, method, Arguments.createMap(), null, promise);
        // Returns as soon as request does, without waiting; callers that need the network reply
        // pass the promise through settled.
        return promise;
    }

    @Test
    public void packageRegistersEveryModuleAndEventsReachJavaScript() {
        // These are getName() values, which differ from the class names, for example "MakaWebData"
        // for WebDataModule.
        for (String name : new String[]{"MakaPrivacy", "MakaCrashConfig", "MakaLegacyLogin", "MakaAPI", "AliPayModule",
                "CommonUtilsModule", "RNWechatSDK", "AlicomCaptchaModule", "QQSDKModule", "DouyinSDKModule", "RNAliCloudPhoneVerify", "ActiveUploadModule", "MakaWebData"}) {
            assertTrue(name, modules.containsKey(name));
        }
        WritableMap params = Arguments.createMap();
        params.putString("page", "home");
        ((CommonUtilsModule) modules.get("CommonUtilsModule")).sendEvent("pageShown", params);
        // Each recorded call is an array: index 1 holds the JavaScript method, here "emit", index
        // 2 the event name and index 3 the payload map.
        List<Object[]> calls = reactContext.getJSModuleCalls();
        assertEquals(1, calls.size());
        assertEquals("emit", calls.get(0)[1]);
        assertEquals("pageShown", calls.get(0)[2]);
        assertEquals("home", ((ReadableMap) calls.get(0)[3]).getString("page"));
    }

    @Test
    public void privacyConsentGatesRequestsAndOnlyTheFixedApiOriginPasses() {
        // Before consent, both the API module and the OAID start refuse with the same code.
        assertEquals("PRIVACY_REQUIRED", apiRequest("https://2027.maka.im", "/api/user", "GET").getCode());
        Promise oaid = new Promise();
        ((ActiveUploadModule) modules.get("ActiveUploadModule")).initOAID(oaid);
        assertEquals("PRIVACY_REQUIRED", oaid.getCode());

        assertTrue(consent(true, false).isResolved());
        // With consent given, each of these is refused: another origin, a path outside /api/, a
        // path with a dot segment, a fragment, and the DELETE method.
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://evil.example", "/api/user", "GET").getCode());
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://2027.maka.im", "/user", "GET").getCode());
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://2027.maka.im", "/api/../admin", "GET").getCode());
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://2027.maka.im", "/api/user#x", "GET").getCode());
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://2027.maka.im", "/api/user", "DELETE").getCode());

        // Withdrawing consent closes the gate again for a request that passed the origin checks.
        consent(false, false);
        assertEquals("PRIVACY_REQUIRED", apiRequest("https://2027.maka.im", "/api/user", "GET").getCode());
    }

    @Test
    public void apiRequestsReachTheServedPathsThroughTheServerSetting() throws InterruptedException {
        consent(true, false);
        // The reply map carries the HTTP status, the raw body and the URL built from origin and
        // path.
        ReadableMap words = (ReadableMap) settled(apiRequest("https://2027.maka.im", "/api/v1/hot_search_words", "GET")).getValue();
        assertEquals(200, words.getInt("status"));
        assertTrue(words.getString("body").contains("邀请函"));
        assertEquals("https://2027.maka.im/api/v1/hot_search_words", words.getString("url"));
        ReadableMap cities = (ReadableMap) settled(apiRequest("https://2027.maka.im", "/api/v1/public/cities", "GET")).getValue();
        assertTrue(cities.getString("body").contains("\"success\":1"));
        // a path the servers do not have answers as they answer it, not as an unreachable service
        ReadableMap missing = (ReadableMap) settled(apiRequest("https://2027.maka.im", "/api/v1/no-such-path", "GET")).getValue();
        // A 404 comes back as a resolved value with that status, not as a rejected promise.
        assertEquals(404, missing.getInt("status"));
    }

    private static Promise settled(Promise promise) throws InterruptedException {
        // Polls every 25 ms for at most 400 rounds, about 10 s. The promise is returned even if it
        // never settled, and the caller's getValue then finds no value.
        for (int i = 0; i < 400 && !promise.isSettled(); i++) {
            Thread.sleep(25);
        }
        return promise;
    }

    /** A response as the WeChat app hands it to the app's callback screen. */
    private Intent fromWeChat(Class<?> entry, BaseResp resp) {
        // The response fields are written into a bundle by the SDK's own toBundle. The checksum is
        // computed by the SDK routine from the same content, version and package placed in the
        // extras, so all of them must match.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = 0x28000000;
        return new Intent(app, entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void weChatResultsReachTheWeChatModuleOfTheHost() {
        Promise registered = new Promise();
        ((RNWechatSDKModule) modules.get("RNWechatSDK")).registerApp("wx0123456789abcdef", null, registered);
        // The app has to be registered with the WeChat module before the entry activities below
        // can hand it results.
        assertTrue(registered.isSettled());

        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "CODE-1";
        // create() alone runs onCreate, where the entry activity reads the intent.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, login)).create();
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, pay)).create().get();
        // an intent that does not come from WeChat reaches no one
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 1)).create();
        // Delivers anything the entry activities posted to the main thread before the events are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        List<Object[]> events = reactContext.getJSModuleCalls();
        // Two events: the login and the payment. The intent without the message extras adds none.
        assertEquals(2, events.size());
        assertEquals("WeChat_Resp", events.get(0)[2]);
        assertEquals("CODE-1", ((ReadableMap) events.get(0)[3]).getString("code"));
        // The payment's user-cancel code reaches JavaScript unchanged as "errCode".
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, ((ReadableMap) events.get(1)[3]).getInt("errCode"));
        // the payment callback goes back to the React Native screen, telling it a result came
        Intent back = shadowOf(payEntry).getNextStartedActivity();
        assertEquals(im.maka.huiyao.MainActivity.class.getName(), back.getComponent().getClassName());
        // The relaunch of the main activity carries a flag saying a payment result came.
        assertTrue(back.getBooleanExtra("wechat_payment_result", false));
    }

    @Test
    public void legacyStartRunsOnceAndAFailedStartWithdrawsConsent() {
        // A legacy start that throws makes the consent fail with PRIVACY_START_FAILED and leaves
        // allowed false, so consent is not kept after a failed start.
        MakaPrivacyModule.Companion.setStartLegacy(() -> {
            throw new IllegalStateException("sdk");
        });
        Promise failed = consent(true, true);
        assertEquals("PRIVACY_START_FAILED", failed.getCode());
        assertFalse(MakaPrivacyModule.Companion.getAllowed());

        AtomicInteger starts = new AtomicInteger();
        MakaPrivacyModule.Companion.setStartLegacy(() -> {
            starts.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        // Consenting twice with legacy true calls the start hook once, checked by the counter
        // below.
        assertTrue(consent(true, true).isResolved());
        assertTrue(consent(true, true).isResolved());
        assertEquals(1, starts.get());
        assertTrue(MakaPrivacyModule.Companion.getAllowed());
    }

    @Test
    public void legacyLoginPrefersTheOldDatabaseOverPreferences() {
        MakaLegacyLoginModule login = (MakaLegacyLoginModule) modules.get("MakaLegacyLogin");
        Promise none = new Promise();
        login.read(none);
        // With nothing stored the read still resolves, with a null value.
        assertTrue(none.isResolved());
        assertNull(none.getValue());

        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "7").putString("token", "pref-token").commit();
        Promise fromPrefs = new Promise();
        login.read(fromPrefs);
        assertEquals("pref-token", ((ReadableMap) fromPrefs.getValue()).getString("token"));

        // The old login database is created at the app's database path with a LoginModel row. Its
        // token must win over the preference token written above.
        File file = app.getDatabasePath("user.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE LoginModel (roomId INTEGER PRIMARY KEY, uid TEXT, token TEXT)");
        db.execSQL("INSERT INTO LoginModel (roomId, uid, token) VALUES (?, ?, ?)", new Object[]{1, "42", "db-token"});
        db.close();
        Promise fromDb = new Promise();
        login.read(fromDb);
        ReadableMap value = (ReadableMap) fromDb.getValue();
        assertEquals("42", value.getString("uid"));
        assertEquals("db-token", value.getString("token"));
    }
}
