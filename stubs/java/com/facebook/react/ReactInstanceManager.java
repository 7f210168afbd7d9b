// Stand-in for React Native's com.facebook.react.ReactInstanceManager (the React Native host is not rebuilt
// here: no JavaScript runs; the context and the packages' native modules are created so the app can call them).
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** Creates the React context and registers the native modules of the packages in it. */
public class ReactInstanceManager {
    private final Context context;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;
    private boolean started;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    /** With no JavaScript bundle to load, the context is ready as soon as the modules are created. */
    public synchronized void createReactContextInBackground() {
        if (started) {
            return;
        }
        started = true;
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.registerNativeModule(module);
            }
        }
        currentReactContext = reactContext;
    }

    public synchronized boolean hasStartedCreatingInitialContext() {
        return started;
    }

    public synchronized ReactApplicationContext getCurrentReactContext() {
        return currentReactContext;
    }

    void onHostResume(Activity activity) {
        createReactContextInBackground();
        currentReactContext.onHostResume(activity);
    }

    void onHostDestroy(Activity activity) {
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy(activity);
        }
    }
}
