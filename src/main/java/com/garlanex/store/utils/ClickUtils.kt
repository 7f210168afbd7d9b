package com.garlanex.store.utils

import android.os.SystemClock

/**
 * Guards against double taps: a click within [MIN_INTERVAL_MS] of the previous one is "fast". A clock that started again
 * (it stands before the previous click) counts as time passed.
 */
object ClickUtils {
    private const val MIN_INTERVAL_MS = 500L
    private var lastClickTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now >= lastClickTime && now - lastClickTime < MIN_INTERVAL_MS
        if (!fast) lastClickTime = now
        return fast
    }
}
