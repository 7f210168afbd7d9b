package com.common.base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Whether a screen can still be used: its activity exists and is neither finishing nor destroyed.
 */
object ActivityChecker {

    @JvmStatic
    fun isAlive(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed

    /** A context that belongs to a live activity (or to no activity at all, e.g. the application). */
    @JvmStatic
    fun isContextValid(context: Context?): Boolean {
        var current = context ?: return false
        while (current is ContextWrapper) {
            if (current is Activity) return isAlive(current)
            current = current.baseContext ?: return true
        }
        return true
    }

    @JvmStatic
    fun isValid(context: Context?): Boolean = isContextValid(context)

    @JvmStatic
    fun isActivityValid(context: Context?): Boolean = isContextValid(context)
}
