package com.garlanex.app.util.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlanex.app.util.system.ContextManager;

/** Values kept by key in a named private preferences file of the app; a missing key reads as "" or false. */
public class MakaSharedPreferences {

    private static SharedPreferences file(String fileName) {
        return ContextManager.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void saveInfo(String key, String value, String fileName) {
        file(fileName).edit().putString(key, value).apply();
    }

    public static String getInfo(String key, String fileName) {
        return file(fileName).getString(key, "");
    }

    public static void saveInfoBoolean(String key, boolean value, String fileName) {
        file(fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getInfoBoolean(String key, String fileName) {
        return file(fileName).getBoolean(key, false);
    }
}
