package com.common.core

import android.util.Log

/**
 * Writes the app's debug lines to logcat.
 */
open class Logger {

    open fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    open fun log(tag: String, message: String, throwable: Throwable) {
        Log.d(tag, message, throwable)
    }
}
