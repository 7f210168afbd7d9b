// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule (the React Native host is not
// rebuilt here).
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/** Base of the app's native modules: keeps the React context it was created with. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    /** Constants exported to JavaScript; a module without any returns none, as in React Native. */
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void invalidate() {
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
