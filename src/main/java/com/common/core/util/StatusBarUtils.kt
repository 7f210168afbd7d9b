package com.common.core.util

import android.app.Activity
import android.content.Context

/** The status bar's height and the colour a screen gives it (WebViewFragment keeps it to restore). */
object StatusBarUtils {

    fun getStatusBarHeight(context: Context): Int = ScreenUtils.getStatusBarHeight(context)

    fun getStatusBarColor(activity: Activity): Int = activity.window.statusBarColor
}
