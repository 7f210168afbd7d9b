package com.garlanex.app.member.net.api

import com.garlanex.app.member.member1.bean.VipSubscribe
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Path

/** The user's VIP subscriptions and the switch of a subscription's automatic renewal (its WeChat contract). */
interface VipService {
    @GET("api/plat/v1/wechatpay/-/vip_subscribes")
    fun getVipSubscribes(): Observable<MutableList<VipSubscribe>>

    @POST("api/plat/v1/wechatpay/-/contracts/{code}/close")
    fun closeContract(@Path("code") contractCode: String): Observable<Any>

    @POST("api/plat/v1/wechatpay/-/contracts/{code}/open")
    fun openContract(@Path("code") contractCode: String): Observable<Any>
}
