package com.garlanex.market.data.remote.repository

import com.garlanex.market.bean.RadarWorks
import com.garlanex.market.data.remote.api.AppComponent
import io.reactivex.Observable

/**
 * The user's shared works, page by page, that the radar can be filtered by.
 */
class WorkRepository private constructor() {

    fun get(page: Int, pageSize: Int): Observable<RadarWorks> = AppComponent.provideApi().getWorks(page, pageSize)

    companion object {
        @JvmStatic
        fun getInstance(): WorkRepository = WorkRepository()
    }
}
