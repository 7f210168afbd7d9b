/*
 * Declares the store's search calls for Retrofit, each returning an RxJava Observable of the
 * parsed response. Most endpoints are fixed absolute URLs in their annotations, and QueryMap
 * entries become query parameters. Search results, filters and categories come back as model
 * types, and search tracking is posted as a JSON body.
 */
package com.garlanex.store.data.search

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface SearchService {

    /**
     * 获取 父类目 - 子类目 两级结构
     */
    @GET("https://api.store.example/store/categories")
    fun getCategoriesAndSecondaryCategories(): Observable<CategoriesModel>

    /**
     * 获取 二级类目 筛选条件 模板
     */
    @GET("https://api.store.example/store/categories/{categoryId}/search-criteria")
    fun getFiltersBySecondaryCategoryId(@Path("categoryId") categoryId: Int, @QueryMap map: Map<String, String>): Observable<SearchFiltersModel>

    /**
     * 获取 页面搜索 模板
     */
    @GET("https://api.store.example/store/open-search/template")
    fun getSearchResults(@QueryMap map: Map<String, String>): Observable<SearchResultModel>


    /**
     * 查询后 调用 联想接口
     */
    @GET
    fun searchApi(@Url url: String, @QueryMap map: Map<String, String>): Observable<SearchApiResult>


    /**
     * 上传 搜索统计数据
     */
    @POST("https://api.store.example/template-search/log")
    fun uploadSearchTrack(@Body track: TemplateShowTimeJson): Observable<Any>
}
