// Stand-in for React Native's com.facebook.react.bridge.ReactContext (the React Native host is not rebuilt here:
// no JavaScript runs, so calls to JavaScript modules are recorded instead of sent).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The context native modules live in: the current activity, the registered modules and the JS modules. */
public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> nativeModules = new LinkedHashMap<>();
    private final List<Object[]> jsCalls = new ArrayList<>();
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModule(NativeModule module) {
        nativeModules.put(module.getClass(), module);
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (Map.Entry<Class<?>, NativeModule> entry : nativeModules.entrySet()) {
            if (moduleInterface.isAssignableFrom(entry.getKey())) {
                return moduleInterface.cast(entry.getValue());
            }
        }
        return null;
    }

    /**
     * A JavaScript module: each call made on it is kept, in order, as {module, method, arguments...}
     * (see {@link #getJSModuleCalls()}).
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    List<Object> call = new ArrayList<>();
                    call.add(jsInterface.getSimpleName());
                    call.add(method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    synchronized (jsCalls) {
                        jsCalls.add(call.toArray());
                    }
                    return null;
                });
        return jsInterface.cast(proxy);
    }

    /** The calls made on JavaScript modules so far (what the JavaScript side would have received). */
    public List<Object[]> getJSModuleCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }

    /** Runs the task on the UI queue (the main looper). */
    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
