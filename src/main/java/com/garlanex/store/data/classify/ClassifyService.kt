/*
 * Retrofit endpoint placing layout in the URL path and preference and industry ids in the query,
 * emitting the parsed model.
 */
package com.garlanex.store.data.classify

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ClassifyService {
    @GET("https://api.example/store/booths/{layout}/items")
    fun getClassifies(
        @Path("layout") layout: String,
        @Query("preference_id") preferenceId: String,
        @Query("industryId") industryId: Int,
        @Query("secondIndustryId") secondIndustryId: Int
    ): Observable<ClassifiesModel>

}
