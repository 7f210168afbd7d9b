package com.common.base.utils

import android.content.Context
import java.util.Calendar

/**
 * Facts about this install of the app.
 */
object SystemUtil {

    private const val PREFS = "system_util"
    private const val KEY_LAUNCHED = "launched"

    @JvmStatic
    fun getAppVersionName(context: Context?): String =
        context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: ""

    /** "true" while today is the day the app was installed, else "false". */
    @JvmStatic
    fun getIsFirstDay(context: Context?): String {
        context ?: return "false"
        val installed = Calendar.getInstance().apply {
            timeInMillis = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        }
        val today = Calendar.getInstance()
        return (installed.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                installed.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)).toString()
    }

    /** True on the first start after the install; later calls answer false. */
    @JvmStatic
    fun isFirstInstall(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val first = !prefs.getBoolean(KEY_LAUNCHED, false)
        if (first) prefs.edit().putBoolean(KEY_LAUNCHED, true).apply()
        return first
    }
}
