package com.garlanex.market.prefs

import android.content.Context

/**
 * The data tab's own small settings (whether the radar was opened, the first event already read),
 * kept in the app's preferences. A value is read back with the type of its default.
 */
object MarketPreferences {

    private const val NAME = "market_preferences"

    @JvmStatic
    fun put(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    fun get(context: Context, key: String, default: Any): Any? {
        val prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> prefs.getString(key, default.toString())
        }
    }
}
