/*
 * Wraps SharedPreferences opened in private mode: the methods without a space name read and write
 * DEFAULT_SPACE, and the others use the named file. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background, so a read right after a put sees the new
 * value.
 */
package com.garlanex.app.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept on the device: in the app's default preferences file, or in a named one (the
 * "space") when the caller gives it.
 */
public final class PreferenceStore {
    /**
     * The name of the file used when no space is given.
     */
    private static final String DEFAULT_SPACE = "maka_preferences";

    private PreferenceStore() {
    }

    /**
     * Each call reopens the file by name; Android returns the same cached SharedPreferences
     * instance for a given name within a process.
     */
    private static SharedPreferences prefs(String space, Context context) {
        return context.getSharedPreferences(space, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(DEFAULT_SPACE, context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(DEFAULT_SPACE, context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(DEFAULT_SPACE, context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(DEFAULT_SPACE, context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(DEFAULT_SPACE, context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(DEFAULT_SPACE, context, key, value);
    }

    public static void putInt(String space, Context context, String key, int value) {
        prefs(space, context).edit().putInt(key, value).apply();
    }

    /**
     * The default is returned when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public static String get(String space, Context context, String key, String defaultValue) {
        return prefs(space, context).getString(key, defaultValue);
    }

    public static void put(String space, Context context, String key, String value) {
        prefs(space, context).edit().putString(key, value).apply();
    }

    public static void remove(String space, Context context, String key) {
        prefs(space, context).edit().remove(key).apply();
    }
}
