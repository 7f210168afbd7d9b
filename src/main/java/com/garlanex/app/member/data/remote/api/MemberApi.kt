package com.garlanex.app.member.data.remote.api

import com.common.net.ApiClient
import com.garlanex.app.member.member1.bean.VipPageModel
import com.garlanex.app.store.model.SubscribeInfoNewModel
import io.reactivex.Observable
import retrofit2.http.GET

/** The member centre's requests for the signed-in user: the automatic-renewal state and the figures of the VIP page. */
interface MemberApi {
    @GET("api/plat/v1/wechatpay/-/subscribe_info")
    fun getSubscribeInfo(): Observable<SubscribeInfoNewModel>

    @GET("api/plat/v1/vip/-/vip_page")
    fun getVipPageInfo(): Observable<VipPageModel>

    companion object {
        @JvmStatic
        fun getInstance(): MemberApi = ApiClient.getInstance().create(MemberApi::class.java)
    }
}
