package com.garlanex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The React Native modules as the host registers them through CommonPackage and JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {

    private Application app;
    private Map<String, NativeModule> modules;
    private ReactApplicationContext reactContext;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        reactContext = new ReactApplicationContext(app);
        modules = new HashMap<>();
        for (NativeModule module : new CommonPackage().createNativeModules(reactContext)) {
            modules.put(module.getName(), module);
        }
    }

    @After
    public void withdrawConsent() {
        consent(false, false);
    }

    private Promise consent(boolean granted, boolean legacy) {
        Promise promise = new Promise();
        ((MakaPrivacyModule) modules.get("MakaPrivacy")).setConsent(granted, legacy, promise);
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    private Promise apiRequest(String origin, String path, String method) {
        Promise promise = new Promise();
        ((MakaAPIModule) modules.get("MakaAPI")).request(origin, path, method, Arguments.createMap(), null, promise);
        return promise;
    }

    @Test
    public void packageRegistersEveryModuleAndEventsReachJavaScript() {
        for (String name : new String[]{"MakaPrivacy", "MakaCrashConfig", "MakaLegacyLogin", "MakaAPI", "AliPayModule",
                "CommonUtilsModule", "RNWechatSDK", "AlicomCaptchaModule", "QQSDKModule", "DouyinSDKModule", "RNAliCloudPhoneVerify", "ActiveUploadModule", "MakaWebData"}) {
            assertTrue(name, modules.containsKey(name));
        }
        WritableMap params = Arguments.createMap();
        params.putString("page", "home");
        ((CommonUtilsModule) modules.get("CommonUtilsModule")).sendEvent("pageShown", params);
        List<Object[]> calls = reactContext.getJSModuleCalls();
        assertEquals(1, calls.size());
        assertEquals("emit", calls.get(0)[1]);
        assertEquals("pageShown", calls.get(0)[2]);
        assertEquals("home", ((ReadableMap) calls.get(0)[3]).getString("page"));
    }

    @Test
    public void privacyConsentGatesRequestsAndOnlyTheFixedApiOriginPasses() {
        assertEquals("PRIVACY_REQUIRED", apiRequest("https://2027.maka.im", "/api/user", "GET").getCode());
        Promise oaid = new Promise();
        ((im.maka.huiyao.ActiveUploadModule) modules.get("ActiveUploadModule")).initOAID(oaid);
        assertEquals("PRIVACY_REQUIRED", oaid.getCode());

        assertTrue(consent(true, false).isResolved());
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://evil.example", "/api/user", "GET").getCode());
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://2027.maka.im", "/user", "GET").getCode());
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://2027.maka.im", "/api/../admin", "GET").getCode());
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://2027.maka.im", "/api/user#x", "GET").getCode());
        assertEquals("API_ORIGIN_REJECTED", apiRequest("https://2027.maka.im", "/api/user", "DELETE").getCode());

        consent(false, false);
        assertEquals("PRIVACY_REQUIRED", apiRequest("https://2027.maka.im", "/api/user", "GET").getCode());
    }

    @Test
    public void legacyStartRunsOnceAndAFailedStartWithdrawsConsent() {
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
        assertTrue(none.isResolved());
        assertNull(none.getValue());

        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "7").putString("token", "pref-token").commit();
        Promise fromPrefs = new Promise();
        login.read(fromPrefs);
        assertEquals("pref-token", ((ReadableMap) fromPrefs.getValue()).getString("token"));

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
