package com.garlanex.core.app

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.common.net.ApiClient

/**
 * The application context and the app's HTTP services for code that has no context of its own.
 */
object AppContextHolder {

    @JvmStatic
    fun getContext(): Context = Utils.getApp()

    /** The Retrofit service of that interface on the app's API client. */
    @JvmStatic
    fun <T> getService(service: Class<T>): T = ApiClient.getInstance().create(service)
}
