/*
 * Declares the Retrofit endpoints for music tags, search, recommendations and user uploads, each
 * returning an RxJava Observable of its parsed model.
 */
package com.garlanex.app.materialstore.ui.activity.data

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface MusicService {

    @GET("https://apiv5.maka.im/material/music/tags")
    fun getMusicTags(): Observable<MusicTagsModel>

    /**
     * Both repository searches use this endpoint, and category is always sent as 124 because the
     * repository never passes it.
     */
    @GET("https://apiv5.maka.im/material/store/search")
    fun getMusicsByTagId(
        @Query("page") page: Int,
        @Query("tag_id") tagId: String?,
        @Query("words") words: String?,
        @Query("category") category: Int = 124
    ): Observable<MusicsModel>

    /**
     * musicId fills the path segment, while type is sent as a query parameter.
     */
    @GET("https://apiv5.maka.im/material/music/{musicId}")
    fun getRecommendMusicUrl(
        @Path("musicId") id: String,
        @Query("type") type: String
    ): Observable<RecommendMusicDetailModel>

    @GET("https://apiv5.maka.im/material/music/lists")
    fun getRecommendMusics(
        @Query("type") type: String,
        @Query("categoryId") categoryId: String
    ): Observable<RecommendMusicsModel>

    @GET
    fun getUserUploadedMusics(@Url url: String): Observable<List<UserUploadMusic>>

    @GET("https://apiv5.maka.im/material/music/recommends")
    fun getRecommends(): Observable<RecommendsModel>

    @GET("https://apiv5.maka.im/material/music/categories")
    fun getSubRecommends(@Query("type") type: String): Observable<SubRecommendsModel>

}
