/*
 * Each call builds a new repository around a MattingApi service created from the network client.
 */
package com.garlanex.opencut.data

import com.common.net.ApiClient as NetworkProvider

object MattingRepositoryProvider {
    fun getInstance(): MattingRepository {
        val service = NetworkProvider.getInstance().create(MattingApi::class.java)
        return MattingRepositoryImpl(service)
    }
}
