package com.garlanex.app.util.prefs;

import com.garlanex.app.util.storage.KeyValueStore;

/**
 * Flags and counters of one-time guides and prompts (e.g. whether the home guide was shown once), in named
 * files; with userScoped the value belongs to the signed-in user.
 */
public final class AnalyticsConfig {
    private AnalyticsConfig() {
    }

    public static boolean getBoolean(String key, boolean defaultValue, String file, boolean userScoped) {
        return KeyValueStore.prefs(file, userScoped).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value, String file, boolean userScoped) {
        KeyValueStore.prefs(file, userScoped).edit().putBoolean(key, value).apply();
    }

    /** Keeps a number under the key (e.g. which editor the user was offered). */
    public static void record(String key, int value, String file, boolean userScoped) {
        KeyValueStore.prefs(file, userScoped).edit().putInt(key, value).apply();
    }
}
