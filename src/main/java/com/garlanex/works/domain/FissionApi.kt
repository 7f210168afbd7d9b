package com.garlanex.works.domain

import com.garlanex.works.domain.bean.FissionBody
import com.garlanex.works.domain.bean.FissionData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The marketing service's fission (share-to-unlock) campaigns: starts one for a work's materials.
 */
interface FissionApi {

    @POST("mk-api-services-v7/marketing-cloud/v1/fission")
    fun createFission(@Body body: FissionBody): Observable<FissionData>
}
