package com.common.base.utils

import android.os.SystemClock

/**
 * Whether an action comes again too soon: each id (a view id, or -1 for a request) keeps the time it was last
 * accepted, and a repeat within the interval counts as fast; otherwise the new time is kept. A clock that started again
 * (it stands before the kept time) counts as time passed.
 */
object FastClickUtils {

    private val lastTimes = HashMap<Int, Long>()

    @JvmStatic
    fun isFastClick(id: Int, interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastTimes[id]
        if (last != null && now >= last && now - last < interval) return true
        lastTimes[id] = now
        return false
    }
}
