/*
 * Builds a repository on demand: each read of instance makes a new PreferService proxy and
 * PreferRepositoryImp.
 */
package com.garlanex.preferNew.data

import com.common.net.ApiClient as NetworkProvider

object PreferRepositoryProvider {


    val instance: PreferRepository
        get() {
            val apiService = NetworkProvider.getInstance().create(PreferService::class.java)
            return PreferRepositoryImp(apiService)
        }

}
