package com.common.base

import com.common.net.ApiClient

/**
 * Hands out the app's HTTP services to the repositories.
 */
object Injection {
    @JvmStatic
    fun <T> provideApi(service: Class<T>): T = ApiClient.getInstance().create(service)
}
