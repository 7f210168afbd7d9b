/*
 * Declares the Retrofit endpoints the repository calls: three GETs and one PUT that sends
 * preference_id in the query string, with no request body. Every URL is absolute, so Retrofit
 * ignores the client's base URL for these calls.
 */
package com.garlanex.preferNew.data

import com.garlanex.preferNew.bean.MyPrefer
import com.garlanex.preferNew.bean.Prefer

import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PreferService {

    /**
     * Retrofit fills the {pid} path segment with the pid argument, URL-encoded.
     */
    @GET("https://apiv5.example/preferences/{pid}/items")
    suspend fun getPreferSub(@Path("pid") pid: String): Prefer?

    @GET("https://apiv5.example/preferences")
    suspend fun getPreferMain(): Prefer?

    @GET("https://apiv5.example/preferences/show")
    suspend fun getMyPrefer(): MyPrefer?

    @PUT("https://apiv5.example/preferences")
    suspend fun putPrefer(@Query("preference_id") preference_id: String): Any
}
