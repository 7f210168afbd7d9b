package com.garlanex.user.data.team

import com.garlanex.user.db.bean.TeamDetail
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * @description: 团队接口
 */
interface TeamService {


    /**
     * 查询团队资料填写情况
     */
    @GET("https://apiv5.app.example/users/{accountId}/form_status")
    fun checkFormStatus(@Path("accountId") accountId: String): Observable<TeamFormStatus>

    /**
     * 上传团队资料填写情况
     */
    @POST("https://apiv5.app.example/users/{accountId}/form_status")
    @FormUrlEncoded
    fun uploadForms(@Path("accountId") accountId: String, @Field("submit") status: String = "1"): Observable<Any>

    /**
     * 团队资料库-》团队列表
     */
    @GET("https://apiv5.app.example/users/{accountId}/teams")
    fun getTeams(@Path("accountId") accountId: String): Observable<TeamsModel>

    /**
     * 团队资料库-》团队详情
     */
    @GET("https://apiv5.app.example/teams/{uid}")
    fun getTeamDetail(@Path("uid") uid: String): Observable<TeamDetail>

    /**
     * 团队资料库-》创建团队
     */
    @POST("https://apiv5.app.example/teams")
    @FormUrlEncoded
    fun createTeam(@Field("logo") logo: String, @Field("name") name: String): Observable<TeamInfoModel>

    /**
     * 团队资料库-》更新团队信息
     */
    @PUT("https://apiv5.app.example/teams/{uid}")
    @FormUrlEncoded
    fun updateTeamInfo(@Path("uid") uid: String, @Field("logo") logo: String, @Field("name") name: String): Observable<TeamInfoModel>

    /**
     * 团队资料库-》生成邀请码
     */
    @GET("https://apiv5.app.example/teams/{uid}/invitation-code")
    fun generateInvitationCode(@Path("uid") uid: String): Observable<TeamInvitationCode>

    /**
     * 团队资料库-》获取所有角色
     */
    @GET("https://apiv5.app.example/teams/-/roles")
    fun getAllRoles(): Observable<RolesModel>

    /**
     * 团队资料-》切换团队资料
     */
    @POST("https://apiv5.app.example/users/{accountId}/from/teams/{fromUid}/to/teams/{toUid}")
    fun changeToTeam(@Path("accountId") accountId: String, @Path("fromUid") fromUid: String, @Path("toUid") toUid: String): Observable<Any>

    /**
     * 团队资料-》查看团队成员
     */
    @GET("https://apiv5.app.example/teams/{uid}/users")
    fun getMembers(@Path("uid") uid: String, @Query("status") status: String, @Query("page") page: Int,
                   @Query("page_size") page_size: Int, @Query("nickname") nickname: String?): Observable<MembersModel>


    /**
     * 团队资料-》通过团队成员申请
     */
    @PUT("https://apiv5.app.example/teams/{uid}/users/{accountId}")
    @FormUrlEncoded
    fun approveMember(@Path("uid") uid: String, @Path("accountId") accountId: String, @Field("role_id") role_id: Int): Observable<Any>


    /**
     * 团队资料-》删除团队成员
     */
    @DELETE("https://apiv5.app.example/teams/{uid}/users/{accountId}")
    fun deleteMember(@Path("uid") uid: String, @Path("accountId") accountId: String): Observable<Any>

    /**
     * 团队资料-》批量删除团队成员
     */
    @HTTP(method = "DELETE", path = "https://apiv5.app.example/teams/{uid}/users", hasBody = false)
    fun deleteMembers(@Path("uid") uid: String, @Query("uids") uids: String): Observable<Any>


    /**
     * 团队资料-》更新成员角色
     */
    @PUT("https://apiv5.app.example/teams/{uid}/users/{accountId}/role/{id}")
    fun updateRole(@Path("uid") uid: String, @Path("accountId") accountId: String, @Path("id") id: Int): Observable<Any>


    /**
     * 团队资料-》退出团队
     */
    @DELETE("https://apiv5.app.example/users/{accountId}/teams/{uid}")
    fun quitTeam(@Path("accountId") accountId: String, @Path("uid") uid: String): Observable<Any>

    /**
     * 团队资料-》更新团队成员资料
     */
    @PUT("https://apiv5.app.example/teams/{teamId}/users/{uid}/remark")
    @FormUrlEncoded
    fun updateMemberInfo(@Path("teamId") teamId: String, @Path("uid") uid: String, @Field("remark") remark: String): Observable<Any>


    /**
     * 团队资料-》获取团队成员基本资料
     */
    @GET("https://apiv5.app.example/teams/{uid}/users/{accountId}")
    fun getMemberInfo(@Path("uid") uid: String, @Path("accountId") accountId: String, @Query("fields") fields: String): Observable<MemberDetail>

    /**
     * 团队资料-》角色
     */
    @POST("https://apiv5.app.example/teams/{uid}/role/{roleId}:batchUpdate")
    fun updateRoles(@Path("uid") uid: String, @Path("roleId") roleId: Int, @Body deleteMembers: UpdateRolesRequest): Observable<Any>
}
