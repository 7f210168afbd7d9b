/*
 * Declares the Retrofit endpoints that the store screens call for columns, floors, sites,
 * templates, resource positions, preferences, coupons and activity config. Each method returns an
 * RxJava Observable, which sends its request only when subscribed, so the calls share no state and
 * need no fixed order. Every endpoint except the preference list carries an absolute URL that
 * overrides the base URL; that one path resolves against the Retrofit instance's base URL.
 */
package com.garlanex.store.data

import com.garlanex.store.FloorListBean
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.ResourceData
import com.garlanex.store.bean.HotKeyTemplateData
import com.garlanex.store.bean.PreferenceListEntity
import com.garlanex.store.bean.SetPreferenceSwitch
import com.garlanex.store.ui.SiteLabelInfo

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface StoreService {
    @GET("https://apiv5.shop.example/store/special_columns")
    fun getSpecialColumns(
        @Query("preference_id") preference_id: String,
        @Query("industry_id") industry_id: Int,
        @Query("secondary_industry_id") secondary_industry_id: Int,
        @Query("store_category_id") store_category_id: Int
    ): Observable<SpecialColumnsModel>

    @GET("https://apiv5.shop.example/store/floors")
    fun getFloorsBySpecialColumnId(@Query("special_column_id") special_column_id: Int): Observable<FloorsModel>

    @GET("https://apiv5.shop.example/home/marketing-scenes")
    fun getScenesAndRecommends(
        @Query("preference_id") preference_id: String,
        @Query("industryId") industryId: Int,
        @Query("secondIndustryId") secondIndustryId: Int
    ): Observable<ScenesAndRecommendsModel>

    /**
     * The three resource methods hit the same URL and differ only in query: this one sends none,
     * getResourceDataBySite defaults group_type to "site", and getResourceDataWithChannel accepts
     * nulls, which Retrofit leaves out of the query.
     */
    @GET("https://gate.shop.example/marketing/activity/resource_position/getResourceDetail")
    fun getResouceData(): Observable<ResourceData>

    @GET("https://gate.shop.example/marketing/activity/resource_position/getResourceDetail")
    fun getResourceDataBySite(@Query("group_type") group_type: String? = "site",
                              @Query("group_id") group_id: String):Observable<ResourceData>

    @GET("https://gate.shop.example/marketing/activity/resource_position/getResourceDetail")
    fun getResourceDataWithChannel(@Query("group_type") group_type: String?,
                                   @Query("group_id") group_id: String?):Observable<ResourceData>

    /**
     * alias fills the path segment and a null tagKey is dropped from the query; when callers omit
     * paging, Kotlin fills limit 20 and offset 0, giving for example
     * site/x/floors?limit=20&offset=0.
     */
    @GET("https://apiv5.shop.example/mengine/store/v1/site/{alias}/floors")
    fun getHomeFloor(
        @Path("alias") alias: String,
        @Query("tagKey") tagKey: String?,
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Long? = 0
    ): Observable<FloorListBean>

    /**
     * With no arguments the request becomes entrance?type=navi&limit=8.
     */
    @GET("https://apiv5.shop.example/mengine/store/v1/entrance")
    fun getHomeSite(@Query("type") type: String="navi",
                    @Query("limit") limit: Int? = 8): Observable<List<SiteBean>>

    @GET("https://apiv5.shop.example/mengine/store/v1/site/{alias}")
    fun getSiteLabels(@Path("alias") alias: String?): Observable<SiteLabelInfo>

    //分类下搜索的模板列表
    @GET("https://apiv5.shop.example/mengine/store/v1/floor/{floorId}/templates/search/{filterId}")
    fun getHotKeyTemplateData(
        @Path("floorId")
        floorId:String,
        @Path("filterId")
        filterId:String,
        @Query("n") n: Int = 20,
        @Query("p") p: Long? = 0,
        @Query("q") q: String? = null,
        @Query("orderby") orderby: String? = null,
        @Query("free") free: String? = "-1",
        @Query("category") category: String? = null,
        @Query("spec") spec: String? = null,
        @Query("scene") scene: String? = null,
        @Query("style") style: String? = null,
        @Query("color") color: String? = null,
        @Query("industry") industry: String? = null,
        @Query("with_top_template") with_top_template:Int = 0
    ):Observable<HotKeyTemplateData>

    @GET("node-api-server/store-v1/preference/list")
    fun  getPreferenceList():Observable<PreferenceListEntity>

    @GET("https://shop.example/node-api-server/store-v1/preference/pop/config")
    fun  getSetPreferenceSwitch():Observable<SetPreferenceSwitch>

     /**
      * Uses the same URL as getSiteLabels but parses the response into SiteInfo instead of
      * SiteLabelInfo.
      */
     @GET("https://apiv5.shop.example/mengine/store/v1/site/{alias}")
    fun getSiteInfo(@Path("alias") alias: String): Observable<SiteInfo>


    /**
     * Paging defaults to offset 0 and limit 14; spec, tag, charge_type and sort are left out of
     * the query when null.
     */
    @GET("https://apiv5.shop.example/mengine/store/v1/floor/{id}/templates")
    fun getTemplateList(@Path("id") id: String,
                             @Query("spec") spec: String?,
                             @Query("tag") tag: String?,
                             @Query("charge_type") charge_type: String?,
                             @Query("sort") sort: String?,
                             @Query("offset") offset: Long? = 0,
                             @Query("limit") limit: Int? = 14): Observable<TemplateListBean>

    /**
     * type is required, while offset defaults to 0 and limit to 16.
     */
    @GET("https://apiv5.shop.example/mengine/store/v1/site")
    fun getTopicSiteList(@Query("type") type: String, @Query("offset") offset: Int? = 0, @Query("limit") limit: Int = 16): Observable<SiteListBean>

    /**
     * The response is declared as a plain String, so the Retrofit instance needs a converter that
     * can produce String.
     */
    @GET("https://coupon-marketing.shop.example/api/checkToReceive")
    fun checkCoupon(@Query("code") code: String): Observable<String>

    /**
     * The map is serialized as the request body by the configured converter, and the reply uses
     * the same HomeActivityConfigInfo type that getHomeActivityConfig returns.
     */
    @POST("https://coupon-marketing.shop.example/api/receive")
    fun receiveCoupon(@Body params: HashMap<String, String>): Observable<HomeActivityConfigInfo>





    @GET("https://activity-marketing.shop.example/api/getActivity")
    fun getHomeActivityConfig(): Observable<HomeActivityConfigInfo>

}
