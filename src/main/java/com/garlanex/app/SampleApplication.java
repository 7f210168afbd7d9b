package com.garlanex.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garlanex.app.util.system.ContextManager;

/**
 * The app's Application. It hands its context to the code that has none of its own, and keeps
 * whether the user agreed to the privacy terms: until then only what the terms allow runs; the
 * agreement is stored and, from then on, the app starts fully at each launch.
 */
public class SampleApplication extends Application {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "privacy_agreed";
    private static SampleApplication sInstance;

    private boolean privacyAgreed;

    public static SampleApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ContextManager.setContext(this);
        if (prefs().getBoolean(KEY_AGREED, false)) {
            startAfterAgreement();
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    /** Records the user's agreement to the privacy terms (kept for later launches). */
    public void startAfterAgreement() {
        if (privacyAgreed) {
            return;
        }
        privacyAgreed = true;
        prefs().edit().putBoolean(KEY_AGREED, true).apply();
    }
}
