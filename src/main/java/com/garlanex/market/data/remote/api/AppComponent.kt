package com.garlanex.market.data.remote.api

import com.common.net.ApiClient
import com.garlanex.market.data.source.RadarRepository

/**
 * Hands the radar dialogs the radar endpoints.
 */
object AppComponent {
    @JvmStatic
    fun provideApi(): RadarRepository.RadarService = ApiClient.getInstance().create(RadarRepository.RadarService::class.java)
}
