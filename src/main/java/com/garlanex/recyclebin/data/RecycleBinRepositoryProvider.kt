/*
 * Each call builds a new repository around a service created by the shared ApiClient.
 */
package com.garlanex.recyclebin.data

import com.common.net.ApiClient

object RecycleBinRepositoryProvider {
    fun getInstance(): RecycleBinRepository {
        return RecycleBinRepositoryImp(ApiClient.getInstance().create(RecycleBinService::class.java))
    }
}
