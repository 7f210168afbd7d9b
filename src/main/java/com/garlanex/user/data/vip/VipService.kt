/*
 * Declares a Retrofit interface for VIP, team and permission lookups, plus Gson models for several
 * of its responses. Each method issues a GET to an absolute URL, fills path and query values from
 * its arguments, and returns an RxJava Observable of the parsed body. The nested model classes
 * give every field a default, so a reply that omits a key still yields a usable object.
 */
package com.garlanex.user.data.vip

import com.google.gson.annotations.SerializedName
import com.garlanex.user.db.bean.VipInfo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Callers get an implementation from a Retrofit instance, and each call runs only when its
 * Observable is subscribed.
 */
interface VipService {

    /**
     * An absolute URL in the annotation replaces the Retrofit base URL, so these requests ignore
     * whatever host the client was built with.
     */
    @GET("https://apiv5.app.example/vips/-/packages:search")
    fun getVipPackages(@Query("modulo") modulo: Int):Observable<VipPackagesModel>

    /**
     * The uid is inserted into the {uid} path segment, and the JSON array body is parsed into a
     * list of VipInfo.
     */
    @GET("https://queryservice.app.example/api/v1/users/{uid}/customer_vips")
    fun getUserVips(@Path("uid") uid: String): Observable<List<VipInfo>>
    /**
     * @return data.list
     */
    @GET("https://app.example/mk-api-services-v7/user/v2/permission-list/{uid}")
    fun getUserPermissionGroup(@Path("uid") uid: String):Observable<PermissionGroup>

    /**
     * There is no path in the annotation, so the caller must pass the complete URL, and the body
     * must parse as a bare boolean.
     */
    @GET
    fun checkUserPermissionAccess(@Url url:String):Observable<Boolean>

    /**
     * Path values bind by name, not by position, so uid and vipId fill their segments whatever
     * order they are declared in.
     */
    @GET("https://apiv5.app.example/teams/{uid}/vips/{vipId}/packages")
    fun getTeamVipUpgradePackages(@Path("uid") uid: String ,@Path("vipId") vipId:Int,@Query("type") type:String,@Query("quantity") quantity:Int,@Query("modulo") modulo: Int): Observable<TeamVipUpgradePackagesModel>

    /**
     * 获取升级超级会员套餐
     *
     */
    @GET("https://apiv5.app.example/super-vip/upgrade")
    fun getSuperVipUpgradePackages(@Query("modulo") modulo: Int): Observable<SuperVipUpgradePackagesModel>

    /**
     * 团队席位数量
     */
    @GET("https://apiv5.app.example/vip/{vipId}/quantity")
    fun getTeamVipSeats(@Path("vipId") vipId:Int): Observable<TeamVipSeatsModel>


    /**
     * 扩容团队成员
     *
     * @param vipId 老会员ID
     * @param type  团队的
     * @param quantity 购买的数量
     */
    @GET("https://apiv5.app.example/teams/{uid}/vips/{vipId}/package")
    fun getAppendTeamMemberPackage(@Path("uid") uid: String ,@Path("vipId") vipId:Int,@Query("type") type:String,@Query("quantity") quantity:Int): Observable<AppendMemberPackageModel>

    /**
     * 检查活动弹框显示
     * @param type 弹框显示类型
     */
    @GET("https://app.example/mk-api-services-v7/user/v1/activity-model-tips/{type}/{uid}")
    fun checkActivityModelTips(@Path("type") type: String,@Path("uid") uid: String): Observable<ActivityShow>



    /**
     * 检查用户会员信息以及功能启用状态
     */
    @GET("https://app.example/mk-api-services-v7/user/v1/{uid}")
    fun checkUserVipStatus(@Path("uid") uid: String,@Query("vip")vip:Boolean): Observable<CheckUserVipStatus>


    /**
     * 获取用户权限
     *
     * @param accountId 用户id
     */
    @GET("https://apiv5.app.example/users/{accountId}/teams/{uid}/auth")
    fun getUserAuthorities(@Path("uid") uid: String, @Path("accountId") accountId: String): Observable<AuthoritiesModel>


    /**
     * 检查活动弹框显示
     *
     */
    data class ActivityShow(@SerializedName("data") val data: ActivityShowBean = ActivityShowBean())

    /**
     * These are var properties, so a parsed instance can be edited after deserialization.
     */
    data class ActivityShowBean(
        @SerializedName("show") var show: Boolean = false,
        @SerializedName("title") var title: String? = null,
        @SerializedName("message") var message: String? = null
    )

    /**
     * The data and then list nesting mirrors the JSON shape, so the flags are read as data.list.
     */
    data class PermissionGroup(@SerializedName("data") val data: PermissionGroupBean = PermissionGroupBean())

    data class PermissionGroupBean(@SerializedName("list") val list: PermissionGroupList = PermissionGroupList())

    data class PermissionGroupList(
        val datatable_advanced_enable: Boolean = false,
        val datatable_basic_enable: Boolean = false,
        val designer_account: Boolean = false,
        val designer_task: Boolean = false,
        val fission_enable: Boolean = false,
        val layer_mark: Boolean = false,
        val layer_rename: Boolean = false,
        val pay_enable: Boolean = false,
        val pintuan_enable: Boolean = false
    )



}
