package com.common.ktex

import android.content.Context
import android.util.Log
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.Utils

/**
 * Debug lines to logcat, tagged with the class of the object that writes them.
 */
object DebugLog {

    private fun tag(owner: Any): String = if (owner is String) owner else owner.javaClass.simpleName

    @JvmStatic
    fun log(owner: Any, message: String) {
        Log.d(tag(owner), message)
    }

    @JvmStatic
    fun d(owner: Any, message: String) {
        Log.d(tag(owner), message)
    }

    @JvmStatic
    fun info(owner: Any, message: String) {
        Log.i(tag(owner), message)
    }

    @JvmStatic
    fun error(owner: Any, message: String) {
        Log.e(tag(owner), message)
    }
}

/** A debug line tagged with this object's class. */
fun Any.logd(message: String) = DebugLog.d(this, message)

fun Any.logDebug(message: String) = DebugLog.d(this, message)

fun Any.debugLog(message: String) = DebugLog.d(this, message)

/** dp to pixels on this device. */
fun dp2px(dp: Float): Int = (dp * Utils.getApp().resources.displayMetrics.density + 0.5f).toInt()

fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/** Shows the fragment in the container, in place of what was there. */
fun replaceFragment(fragmentManager: FragmentManager, @IdRes containerId: Int, fragment: Fragment) =
    FragmentExt.replaceFragment(fragmentManager, containerId, fragment)

object FragmentExt {
    @JvmStatic
    fun replaceFragment(fragmentManager: FragmentManager, @IdRes containerId: Int, fragment: Fragment) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }
}
