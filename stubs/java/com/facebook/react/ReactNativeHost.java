// Stand-in for React Native's com.facebook.react.ReactNativeHost (the React Native host is not rebuilt here).
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the application's packages and the instance manager built from them (created on first use). */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    protected abstract List<ReactPackage> getPackages();
}
