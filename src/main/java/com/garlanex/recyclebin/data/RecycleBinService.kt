/*
 * Declares the recycle bin calls: a paged GET, a DELETE carrying a JSON body, and a POST to the
 * ":move" path that recovers items. Each uses an absolute URL.
 */
package com.garlanex.recyclebin.data

import com.garlanex.recyclebin.bean.RecycleBin

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

interface RecycleBinService {
    @GET("https://api.service.example/works/recycle_bin")
    suspend fun getRecycleBin(@Query("page") page: Int, @Query("page_size") page_size: Int): RecycleBin

    @HTTP(method = "DELETE", path = "https://api.service.example/works/recycle_bin", hasBody = true)
    suspend fun deleteRecycleBin(@Body req: RecycleBinReq): Any

    @POST("https://api.service.example/works/recycle_bin:move")
    suspend fun  recoverRecycleBin(@Body req: RecycleBinReq): Any
}
