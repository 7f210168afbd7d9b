/*
 * Answers small queries about the running app and device and starts a few system actions. Every
 * method is static and keeps no state, and every one but the dp conversions takes the Context it
 * needs; the dp conversions read the system display density instead.
 */
package com.common.core.util

import android.app.ActivityManager
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Process
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Small questions about the app's process and device, and a few system actions.
 */
object AppProcessUtil {

    @JvmStatic
    fun getPackageName(context: Context): String? = context.packageName

    /** The name of the process this code runs in. */
    @JvmStatic
    fun getProcessName(context: Context): String? {
        // On API 28 and up the platform reports the name directly. Older versions search the
        // running processes for this pid, which gives null if the manager, its list or a match is
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied string is used both as the clip's label and as its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    /**
     * Uses the system display density, so it does not follow the app's resource configuration.
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is 26.25,
     * plus 0.5 is 26.75, which gives 26.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpTopx(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** 1 when the user lets the app show notifications, else 0. */
    @JvmStatic
    fun getPushSwitchStatus(context: Context): Int = if (isNotificationEnabled(context)) 1 else 0

    @JvmStatic
    fun openNotificationSettings(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
        // the application.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
