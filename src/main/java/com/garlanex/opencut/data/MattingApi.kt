/*
 * Declares Retrofit endpoints for matting: a suspending call that fetches the usage quota, and a
 * form-encoded POST that sends the image string as the field "image" and returns an Observable.
 */
package com.garlanex.opencut.data

import com.garlanex.opencut.bean.MattingCount
import com.garlanex.opencut.bean.MattingModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface MattingApi {

    @GET("https://api.service.example/ai/img_body_seg/info")
    suspend fun mattingCount(): MattingCount

    @FormUrlEncoded
    @POST("https://api.service.example/ai/img_body_seg")
    fun mattingImg(@Field("image") request: String): Observable<MattingModel>
}
