/*
 * Static helpers that read, write and remove single SharedPreferences values. Every method picks
 * its target the same way: a null or empty file name means the default preferences for the
 * context, and any other name opens that private file. The overloads without a file name pass
 * null, so they always use the default preferences. Writes use commit, so each call blocks until
 * stored. The int, long, float and boolean getters catch exceptions and fall back to the default,
 * while the String getter does not.
 */
package com.garlanex.app.util.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefrenceUtil {
    /**
     * Removing an absent key changes nothing, but the commit still runs.
     */
    public static void removeKey(String fileName, Context context, String key) {
        SharedPreferences.Editor editor;
        // An empty name is treated like null, so "" also selects the default preferences.
        if ((fileName == null) || ("".equals(fileName))) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        } else {
            editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        }
        editor.remove(key);
        editor.commit();
    }

    public static void removeKey(Context context, String key) {
        removeKey(null, context, key);
    }

    /**
     * Stores a boolean, replacing whatever value of any type was held under the key.
     */
    public static void setValue(String fileName, Context context, String key, boolean value) {
        SharedPreferences.Editor editor;
        if ((fileName == null) || ("".equals(fileName))) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        } else {
            editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setValue(String fileName, Context context, String key, int value) {
        SharedPreferences.Editor editor;
        if ((fileName == null) || ("".equals(fileName))) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        } else {
            editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        }
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setValue(String fileName, Context context, String key, String value) {
        // A null value first removes the key in its own commit, and execution then carries on to
        // putString with null. Android treats that call like remove, so the key ends up absent
        // either way.
        if (value == null) {
            removeKey(fileName, context, key);
        }
        SharedPreferences.Editor editor;
        if ((fileName == null) || ("".equals(fileName))) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        } else {
            editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        }
        editor.putString(key, value);
        editor.commit();
    }

    public static void setValue(String fileName, Context context, String key, float value) {
        SharedPreferences.Editor editor;
        if ((fileName == null) || ("".equals(fileName))) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        } else {
            editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        }
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void setValue(String fileName, Context context, String key, long value) {
        SharedPreferences.Editor editor;
        if ((fileName == null) || ("".equals(fileName))) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        } else {
            editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        }
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setValue(Context context, String key, boolean value) {
        setValue(null, context, key, value);
    }

    public static void setValue(Context context, String key, int value) {
        setValue(null, context, key, value);
    }

    public static void setValue(Context context, String key, long value) {
        setValue(null, context, key, value);
    }

    public static void setValue(Context context, String key, float value) {
        setValue(null, context, key, value);
    }

    public static void setValue(Context context, String key, String value) {
        setValue(null, context, key, value);
    }

    /**
     * No exception is caught here, so when the key holds a non-string value getString throws
     * ClassCastException to the caller.
     */
    public static String getValue(String fileName, Context context, String key, String defValue) {
        SharedPreferences sharedPreferences;
        if ((fileName == null) || ("".equals(fileName))) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, defValue);
    }

    public static int getValue(String fileName, Context context, String key, int defValue) {
        try {
            SharedPreferences sharedPreferences;
            if ((fileName == null) || ("".equals(fileName))) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            // getInt throws ClassCastException when the key holds another type, and the catch then
            // returns the caller's default. For example, a stored string "5" read with default 0
            // gives 0.
            defValue = sharedPreferences.getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static long getValue(String fileName, Context context, String key, long defValue) {
        try {
            SharedPreferences sharedPreferences;
            if ((fileName == null) || ("".equals(fileName))) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            // As with the int getter, a value stored as another type, even an int, yields the
            // default instead of a long.
            defValue = sharedPreferences.getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static float getValue(String fileName, Context context, String key, float defValue) {
        try {
            SharedPreferences sharedPreferences;
            if ((fileName == null) || ("".equals(fileName))) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            // A value stored as another type makes getFloat throw, and the default is returned
            // instead.
            defValue = sharedPreferences.getFloat(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static boolean getValue(String fileName, Context context, String key, boolean defValue) {
        try {
            SharedPreferences sharedPreferences;
            if ((fileName == null) || ("".equals(fileName))) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            // A mismatched stored type falls back to defValue here, as with the other primitive
            // getters.
            defValue = sharedPreferences.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * The overloads from here on read from the default preferences of the context.
     */
    public static String getValue(Context context, String key, String defValue) {
        return getValue(null, context, key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return getValue(null, context, key, defValue);
    }

    public static float getValue(Context context, String key, float defValue) {
        return getValue(null, context, key, defValue);
    }

    public static long getValue(Context context, String key, long defValue) {
        return getValue(null, context, key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return getValue(null, context, key, defValue);
    }
}
