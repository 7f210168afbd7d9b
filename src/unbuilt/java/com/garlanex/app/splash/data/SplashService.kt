/*
 * Declares Retrofit GET endpoints that return RxJava Observables; both use absolute URLs, so the
 * client's base URL is ignored.
 */
package com.garlanex.app.splash.data

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * With its defaults, getSplashAds requests layout=open_ad and list=0.
 */
interface SplashService {
    //获取广告
    @GET("https://api.example/api/plat/v1/banners")
    fun getSplashAds(
            @Query("layout") layout: String = "open_ad",
            @Query("list") list: Int = 0
    ): Observable<SplashAds>

    //百度统计回传
    @GET("https://api.example/statistics/sem/send-full-dose-convert-data")
    fun getBaiduStatistics(): Observable<Any>
}
