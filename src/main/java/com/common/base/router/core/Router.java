package com.common.base.router.core;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes by path (ARouter), and values handed between screens by key: one screen puts, the next gets.
 */
public final class Router {

    private static final Router INSTANCE = new Router();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }

    /** Keeps the value under the key (null removes it). */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object getService(String key) {
        return values.get(key);
    }
}
