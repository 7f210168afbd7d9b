package com.garlanex.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.garlanex.common.CommonPackage;
import com.garlanex.app.login.newLogin.LoginUtil;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.system.ContextManager;

import com.garlanex.user.LoginProvider;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import im.maka.huiyao.HuiyaoPackage;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/**
 * The app's Application. It hands its context to the code that has none of its own, and keeps
 * whether the user agreed to the privacy terms: until then only what the terms allow runs; the
 * agreement is stored and, from then on, the app starts fully at each launch. As Tinker's host it
 * creates {@link SampleApplicationLike} and forwards its lifecycle to it; the ApplicationLike's
 * onCreate (the app's start) waits for the agreement.
 */
public class SampleApplication extends TinkerApplication implements ReactApplication {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "privacy_agreed";
    private static SampleApplication sInstance;

    private boolean privacyAgreed;

    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.garlanex.app.SampleApplicationLike");
    }

    /** The React Native host of the RN screens (im.maka.huiyao.MainActivity) and of the WeChat callbacks. */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new CommonPackage(), new HuiyaoPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public static SampleApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /** TinkerApplication's onCreate, which starts the ApplicationLike, runs in startAfterAgreement. */
    @Override
    public void onCreate() {
        sInstance = this;
        ContextManager.setContext(this);
        // The legacy missions' addresses (HttpUrl), on the release hosts, as the first commit's Application set them.
        HttpUrl.IS_TEST = false;
        HttpUrl.initUrl();
        initRouter();
        LoginProvider.INSTANCE.setLoginHandler((activity, from, done) -> {
            LoginUtil.INSTANCE.openLogin(activity, from, done);
            return Unit.INSTANCE;
        });
        if (prefs().getBoolean(KEY_AGREED, false)) {
            startAfterAgreement();
        }
    }

    /**
     * The route tables that arouter-compiler generated at build time (the app's @Route pages and providers, and
     * arouter-api's own interceptor service) are registered by name, as ARouter's register plugin does in a
     * packaged app, so that ARouter.init finds them without scanning dex files.
     */
    private void initRouter() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                try {
                    Class.forName(table, false, getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register the route tables", e);
        }
        ARouter.init(this);
    }

    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app",
    };

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    /**
     * Records the user's agreement to the privacy terms (kept for later launches) and starts what waits for it:
     * SampleApplicationLike's onCreate (log, crash hub, push handler, Bugly, the web core, feedback, the app's
     * components and its background start-up).
     */
    public void startAfterAgreement() {
        if (privacyAgreed) {
            return;
        }
        privacyAgreed = true;
        prefs().edit().putBoolean(KEY_AGREED, true).apply();
        super.onCreate();
    }
}
