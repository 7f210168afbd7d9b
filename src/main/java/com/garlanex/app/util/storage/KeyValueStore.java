package com.garlanex.app.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlanex.app.util.system.ContextManager;
import com.garlanex.user.data.user.DefaultUserRepo;

/**
 * Values kept on the device in named files (e.g. the time a popup was last shown). With userScoped the value
 * belongs to the signed-in user: each account keeps its own.
 */
public final class KeyValueStore {
    private static final String DEFAULT_FILE = "key_value_store";

    private KeyValueStore() {
    }

    public static SharedPreferences prefs(String file, boolean userScoped) {
        String name = file == null || file.isEmpty() ? DEFAULT_FILE : file;
        if (userScoped) {
            name = name + "_" + DefaultUserRepo.getInstance().getLoginUid();
        }
        return ContextManager.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defaultValue, String file, boolean userScoped) {
        return prefs(file, userScoped).getLong(key, defaultValue);
    }

    public static void putLong(String key, long value, String file, boolean userScoped) {
        prefs(file, userScoped).edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defaultValue, String file) {
        return prefs(file, false).getString(key, defaultValue);
    }

    public static void putString(String key, String value, String file) {
        prefs(file, false).edit().putString(key, value).apply();
    }
}
