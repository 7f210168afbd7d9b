package com.garlanex.user

import android.os.Looper

/**
 * Checks made before the stored session is written.
 */
object UserHelper {

    /** The user database is written off the main thread only. */
    @JvmStatic
    fun prepare() {
        check(Looper.myLooper() != Looper.getMainLooper()) { "the user database is written off the main thread" }
    }
}
