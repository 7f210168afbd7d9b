/*
 * Declares Retrofit endpoints for coupons, banners, advertisements, industry recommendations and
 * popup guides. Each endpoint has an absolute URL that overrides the client's base URL. The coupon
 * calls are suspend functions returning nullable beans, and CouponRepositoryImpl uses them. The
 * rest return RxJava Observables that perform the request only when subscribed.
 */
package com.garlanex.store.data.dialog

import com.garlanex.store.bean.Advertising
import com.garlanex.store.bean.Coupon
import com.garlanex.store.bean.CouponDialog
import com.garlanex.store.bean.CouponList
import com.garlanex.store.bean.CouponUsed
import com.garlanex.store.bean.CurriculumAd
import com.garlanex.store.bean.FeedbackGuideInfo
import com.garlanex.store.bean.HomeBannerInfo
import com.garlanex.store.bean.RecommendIndustry
import com.garlanex.store.bean.SearchAdResultItem
import com.garlanex.store.bean.SearchTime
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.ArrayList

/**
 * Retrofit implements this interface at runtime through create. Suspend methods return the parsed
 * body directly and throw on HTTP or conversion failure, which CouponRepositoryImpl catches.
 */
interface DialogService {

    /**
     * Emits one HomeBannerInfo per subscription; Observable methods like this one do not block and
     * need a subscriber to run.
     */
    @GET("https://activity.store.example/api/getBanner")
    fun getBanner(): Observable<HomeBannerInfo>

    /**
     * 获取折扣券
     */
    @FormUrlEncoded
    @POST("https://api.store.example/coupons")
    suspend fun getCoupon(@Field("code") code: String?): Coupon?

    /**
     * 优惠券弹窗
     */
    @GET("https://api.store.example/promo/activity/popup")
    suspend fun getCouponDialog(): CouponDialog?


    /**
     * 优惠券历史
     */
    @GET("https://api.store.example/coupons/vip")
    suspend fun getCouponList(): CouponList?

    /**
     * 当前可用的优惠券
     */
    @GET("https://api.store.example/user_coupons/vip")
    suspend fun getCouponUsed(): CouponUsed?

    /**
     * 获取首页底部banner
     */
    @GET("https://api.store.example/store/advertisements")
    fun getAdvertising(@Query("layout") layout: String?): Observable<Advertising?>

    /**
     * 搜索到底换成的时间
     */
    @GET("https://api.store.example/advertisements?names[]=searchSuccess")
    fun getMaxSearchTime(): Observable<SearchTime?>

    /**
     * 首页定制文案的弹窗
     */
    @GET("https://api.store.example/community/curriculum-ads")
    fun getData(@Query("position") plType: String?, @Query("industry") plIndex: Int?): Observable<CurriculumAd?>

    /**
     * 获取推荐的行业类目
     */
    @GET("https://api.store.example/users/recommend-industry")
    fun getRecommendIndustry():Observable<RecommendIndustry>

    /**
     * 上报手机号码
     */
    @FormUrlEncoded
    @POST("https://api.store.example/crm/clues/collections:communityAd")
    fun postMobileForCrm(@Field("mobile") mobile :String ):Observable<Any>

    @POST("https://api.store.example/users/recommend-industry")
    fun postRecommendIndustry():Observable<Any>

    /**
     * 获取业务推送的反馈式引导样式
     */
    @GET("https://api.store.example/mengine/crm/popup-guide")
    fun feedbackGuide(): Observable<FeedbackGuideInfo>

    /**
     * 上报弹窗触发
     */
    @POST("https://api.store.example/mengine/crm/popup-guide")
    fun feedbackGuideShown(): Observable<FeedbackGuideInfo?>

    /**
     * The word is URL-encoded into the query, and the response is a list of search ad items.
     */
    @GET("https://store.example//node-api-server/store-v1/template/search/intevene-word/resource-position/get")
    fun getSearchAd(@Query("word")word:String):Observable<ArrayList<SearchAdResultItem>>
}
