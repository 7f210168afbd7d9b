/*
 * Declares the Retrofit calls behind WorksRepository: three GETs for works lists, one GET for a
 * single work, a POST that sends a WorkUpdateRequest as the request body, and two GETs for the
 * user's works settings and the categories. Each returns an RxJava Observable that runs its
 * request when subscribed.
 */
package com.garlanex.works.domain

import com.common.base.template.bean.MyProjectModel
import com.garlanex.store.data.search.Category
import com.garlanex.works.domain.bean.WorksModel
import com.garlanex.works.domain.bean.WorksUserConfig
import com.garlanex.works.domain.request.WorkUpdateRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The works endpoints. Absolute URLs override the ApiClient base URL, like the recycle bin's.
 */
interface WorksService {

    @GET("https://api.service.example/works/folders/{folderId}/works")
    fun fetchWorks(@Path("folderId") folderId: String, @Query("page") page: Int, @Query("page_size") pageSize: Int,
                   @Query("category_id") categoryId: String, @Query("keywords") keywords: String?): Observable<WorksModel>

    @GET("https://api.service.example/works/mine")
    fun getMyWorks(@Query("page") page: Int, @Query("page_size") pageSize: Int,
                   @Query("category_id") categoryId: String, @Query("keywords") keywords: String?): Observable<WorksModel>

    @GET("https://api.service.example/works")
    fun getWorks(@Query("page") page: Int, @Query("page_size") pageSize: Int,
                 @Query("category_id") categoryId: String, @Query("keywords") keywords: String?): Observable<WorksModel>

    /**
     * Retrofit URL-encodes uid and workId into the path.
     */
    @GET("https://api.service.example/users/{uid}/works/{workId}")
    fun loadProject(@Path("uid") uid: String, @Path("workId") workId: String): Observable<MyProjectModel>

    /**
     * The reply body is read as a String.
     */
    @POST("https://api.service.example/works/works/edit")
    fun updateWork(@Body request: WorkUpdateRequest): Observable<String>

    @GET("https://api.service.example/works/user_config")
    fun getUserConfig(): Observable<WorksUserConfig>

    @GET("https://api.service.example/works/categories")
    fun getCategories(): Observable<List<Category>>
}
