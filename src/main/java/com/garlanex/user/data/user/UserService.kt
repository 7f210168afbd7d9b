package com.garlanex.user.data.user

import com.garlanex.user.db.bean.LoginModel

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every endpoint uses an absolute URL, so Retrofit's base URL is not used for these calls.
 * Requests go to two different hosts.
 */
interface UserService {
    /**
     * The login request object is sent as the request body, and the reply is parsed as a
     * LoginModel.
     */
    @POST("https://queryservice.service.example/api/v1/sessions")
    fun login(@Body request: LoginRequest): Observable<LoginModel>

    /**
     * Deletes the sessions under the given uid. The response body is typed as Any, so only success
     * or error matters.
     */
    @DELETE("https://queryservice.service.example/api/v1/users/{uid}/sessions")
    fun logout(@Path("uid") uid: String): Observable<Any>

    /**
     * action and type default to "check" and "center", so callers usually pass only uid.
     */
    @GET("https://queryservice.service.example/api/v1/users/{uid}/messages")
    fun checkStationLetter(
        @Path("uid") uid: String,
        @Query("action") action: String = "check",
        @Query("type") type: String = "center"
    ): Observable<MessageModel>

    /**
     * get user info
     */
    @GET("https://queryservice.service.example/api/v1/users/{uid}")
    fun getUser(
        @Path("uid") uid: String,
        @Query("is_account_id") token: Int
    ): Observable<UserModel>

    /**
     * get user profile info
     */
    @GET("https://apiv5.service.example/api/plat/v1/users/{uid}/profile")
    fun getUserProfile(@Path("uid") uid: String?): Observable<UserModel.Profile>

    /**
     * update user info
     * @param user user profile fields
     */
    @FormUrlEncoded
    @PUT("https://apiv5.service.example/api/plat/v1/users/{uid}/profile")
    fun updateUserProfile(
        @Path("uid") uid: String,
        @FieldMap user: Map<String, String>
    ): Observable<Any>

    /**
     * get verification code for user
     * @param type verification type
     * @param phone telephone no.
     */
    @GET("https://queryservice.service.example/api/v1/verifycodes")
    fun getVerifyCode(
        @Query("type") type: String,
        @Query("mobile") phone: String
    ): Observable<Any>

    /**
     * bind phone number for user
     * @param tel phone number to bind
     * @param code verification code
     * @param password password for this phone
     */
    @FormUrlEncoded
    @POST("https://apiv5.service.example/api/plat/v1/users/{uid}/bind_phone")
    fun bindPhone(
        @Path("uid") uid: String,
        @Field("tel") tel: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Observable<Any>

    /**
     * get all cities
     */
    @GET("https://queryservice.service.example/api/v1/public/cities")
    fun getCities(): Observable<Map<String, List<String>>>

    /**
     * get company sizes
     */
    @GET("https://apiv5.service.example/user/company_size")
    fun getCompanySizes(): Observable<CompanySizesModel>

    /**
     * query the wechat entry
     * @param accountId user accountId
     * @param timestamp current timestamp
     */
    @GET("https://queryservice.service.example/api/v1/users/{uid}")
    fun wechatEntryQuery(
        @Path("uid") accountId: String,
        @Query("timestamp") timestamp: Long
    ): Observable<String>

    /**
     * check user info
     * @param uid uid
     * @param token user personal token
     */
    @GET("https://apiv5.service.example/users/{uid}/tokens/{token}/status")
    fun verifyUserInfoInCriticalPath(
        @Path("uid") uid: String,
        @Path("token") token: String
    ): Observable<Any>

    /**
     * The query names[]=wechat_qrcode is fixed in the URL, so this call only fetches that one
     * advertisement. UserRepo exposes just its nested WeChatQrCode.
     */
    @GET("https://apiv5.service.example/advertisements?names[]=wechat_qrcode")
    fun getCustomerServiceCodeUrl(): Observable<CustomerServiceCodeUrlModel>
}
