package com.common.base.utils

import com.blankj.utilcode.util.SPUtils

/** The app's small persistent key-value store (kept in the "local_storage" preferences), e.g. a work's saved image paths. */
class LocalStorage private constructor() {
    private val prefs: SPUtils = SPUtils.getInstance("local_storage")

    fun put(key: String, value: String) {
        prefs.put(key, value)
    }

    fun remove(key: String) {
        prefs.remove(key)
    }

    companion object {
        private val shared: LocalStorage by lazy { LocalStorage() }

        @JvmStatic
        fun getInstance(): LocalStorage = shared
    }
}
