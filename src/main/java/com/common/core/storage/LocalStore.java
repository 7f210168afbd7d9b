package com.common.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Small values kept on the device between runs (the app's preferences): by key in the default store, or by
 * key in a named store (cacheName). Objects other than strings, booleans and numbers are kept as JSON.
 */
public final class LocalStore {

    /** The file of SPUtils.getInstance(), where the app also writes its chosen industry (preference_id, preference_name). */
    private static final String DEFAULT_STORE = "spUtils";
    private static final Gson GSON = new Gson();

    private LocalStore() {
    }

    private static SharedPreferences store(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return store(context, DEFAULT_STORE).getString(key, defaultValue);
    }

    public static String getString(Context context, String cacheName, String key, String defaultValue) {
        return store(context, cacheName).getString(key, defaultValue);
    }

    public static String get(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return store(context, DEFAULT_STORE).getBoolean(key, defaultValue);
    }

    public static boolean getFlag(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        store(context, DEFAULT_STORE).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String cacheName, String key, String value) {
        store(context, cacheName).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        store(context, DEFAULT_STORE).edit().putBoolean(key, value).apply();
    }

    public static void setFlag(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        store(context, DEFAULT_STORE).edit().putInt(key, value).apply();
    }

    /** Keeps a string, boolean or number as it is, any other object as its JSON. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = store(context, DEFAULT_STORE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, GSON.toJson(value));
        }
        editor.apply();
    }

    public static void remove(Context context, String cacheName, String key) {
        store(context, cacheName).edit().remove(key).apply();
    }
}
