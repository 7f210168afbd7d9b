/*
 * Builds a new CouponRepositoryImpl over a freshly created DialogService on every getInstance
 * call; nothing is cached.
 */
package com.garlanex.store.data.dialog

import com.common.net.ApiClient

object CouponRepositoryProvider {
    fun getInstance(): CouponRepository {
        val dialogService = ApiClient.getInstance().create(DialogService::class.java)
        return CouponRepositoryImpl(dialogService)
    }
}
