/*
 * Wraps the three calls of the trial form behind one service made by ApiClient, each returning an
 * Observable that InfoPresenter subscribes to. The repository only passes arguments through and
 * leaves threading, errors and the view to the caller.
 */
package com.garlanex.market.data

import com.common.net.ApiClient
import com.garlanex.market.bean.CompanySizeModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The trial form of the radar: the company sizes to choose from, the SMS code for the phone and the
 * form itself.
 */
class MarketRepository private constructor(private val service: MarketService) {

    fun getCompanySizes(): Observable<CompanySizeModel> = service.getCompanySizes()

    fun sendVerifyCode(phone: String): Observable<Any> = service.sendVerifyCode(phone)

    fun submitInfo(name: String, company: String, companySize: String, phone: String, code: String): Observable<Any> =
        service.submitInfo(name, company, companySize, phone, code)

    /**
     * Form posts send each argument as a url-encoded field under the snake_case name in its Field
     * annotation, so companySize goes out as company_size.
     */
    interface MarketService {
        @GET("https://api.service.example/radar/company_sizes")
        fun getCompanySizes(): Observable<CompanySizeModel>

        @FormUrlEncoded
        @POST("https://api.service.example/radar/verify_code")
        fun sendVerifyCode(@Field("phone") phone: String): Observable<Any>

        @FormUrlEncoded
        @POST("https://api.service.example/radar/svip/trial")
        fun submitInfo(@Field("name") name: String, @Field("company") company: String, @Field("company_size") companySize: String,
                       @Field("phone") phone: String, @Field("code") code: String): Observable<Any>
    }

    companion object {
        /**
         * Builds a new repository and service on each call; nothing is cached.
         */
        @JvmStatic
        fun getInstance(): MarketRepository = MarketRepository(ApiClient.getInstance().create(MarketService::class.java))
    }
}
