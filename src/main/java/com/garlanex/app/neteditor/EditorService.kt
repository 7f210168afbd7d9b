/*
 * Retrofit interface for the editor's network calls: fetching editor info and store templates,
 * requesting export download URLs and saving work JSON to the server. Relative paths resolve
 * against the Retrofit base URL, while full URLs bypass it. Two calls return RxJava Observables.
 * The rest are suspend functions that yield nullable models and must run inside a coroutine.
 */
package com.garlanex.app.neteditor

import com.common.base.template.bean.TemplateModel

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EditorService {
    /**
     * The id and type become query parameters, and the request is made only when the Observable is
     * subscribed.
     */
    @GET("v2/works/getEditorInfo")
    fun getEditorInfo(@Query("id") id: String, @Query("type") type: String): Observable<GetEditorInfoResponse>

    /**
     * Same endpoint as coGetTemplateById, returned through an Observable instead of a suspend call.
     */
    @GET("https://api.example/api/plat/v1/store/{template_id}")
    fun getTemplateById(@Path("template_id") template_id: String): Observable<TemplateModel>

    @GET("https://api.example/api/plat/v1/store/{template_id}")
    suspend fun coGetTemplateById(@Path("template_id") templateId: String): TemplateModel?

    @GET("https://web.example//gif-generator/screenshot-v2/export")
    suspend fun getDownloadUrls(
        @Query("uid") uid: String,
        @Query("works_id") worksId: String,
        @Query("format") type: String,
        @Query("scale") scale: Double = 2.0
    ): GetDownloadUrlsModel?

    @GET("v2/works/getDownloadUrl")
    suspend fun getDownloadUrl(
        @Query("uid") uid: String,
        @Query("works_id") worksId: String,
        @Query("type") type: String
    ): GetDownloadUrlModel?

    /**
     * 保存作品最新数据,保存到服务器，不是到本地
     */
    @POST("v2/works/{worksId}/save_json")
    suspend fun saveWorkData(
        @Path("worksId") worksId: String,
        @Body para: SaveWorkPara
    ): SaveWorkResponse?

}
