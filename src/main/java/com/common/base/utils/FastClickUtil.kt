package com.common.base.utils

import android.os.SystemClock

/**
 * Whether a tap comes too soon after the last one (a double tap that would open a screen twice).
 */
object FastClickUtil {

    private const val MIN_INTERVAL_MS = 500L
    private var lastClick = 0L

    /**
     * True when less than half a second passed since the last accepted tap; otherwise the tap is accepted. A clock that
     * started again (it stands before the last accepted tap) counts as time passed.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now >= lastClick && now - lastClick < MIN_INTERVAL_MS) return true
        lastClick = now
        return false
    }
}
