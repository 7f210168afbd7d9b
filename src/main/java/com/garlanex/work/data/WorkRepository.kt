/*
 * Wraps a Retrofit interface for the works and user servers in one lazily built, process-wide
 * instance. Each method returns the service's Observable unchanged, so nothing is sent until a
 * caller subscribes, and the caller chooses the threads and handles errors. Most calls return the
 * raw JSON answer. loadWork and loadVerificationPhone are parsed into models.
 */
package com.garlanex.work.data

import com.common.base.template.bean.MyProjectModel
import com.common.net.ApiClient
import com.garlanex.work.domain.bean.VerificationPhoneModel
import com.google.gson.JsonElement
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The operations on one of the user's works, on the works server: online, offline, copy, delete,
 * folders, a self-made template from the work, its rename, moving it to the team, its detail and
 * the one-click phone binding with the account's verification phone.
 */
class WorkRepository private constructor(private val service: WorkService) {

    /**
     * Each method carries a full URL, which Retrofit uses in place of the client's base URL.
     */
    interface WorkService {
        @FormUrlEncoded
        @POST("https://api.service.example/works/works/online")
        fun onlineWork(@Field("works_id") workId: String): Observable<JsonElement>

        @FormUrlEncoded
        @POST("https://api.service.example/works/works/offline")
        fun offlineWork(@Field("works_id") workId: String): Observable<JsonElement>

        @FormUrlEncoded
        @POST("https://api.service.example/works/works/copy")
        fun copyWork(@Field("works_id") workId: String): Observable<JsonElement>

        @FormUrlEncoded
        @POST("https://api.service.example/works/works/delete")
        fun deleteWork(@Field("works_id") workId: String): Observable<JsonElement>

        /**
         * Renaming goes through the general edit call, so the secondary category is sent along
         * with the title every time.
         */
        @FormUrlEncoded
        @POST("https://api.service.example/works/works/edit")
        fun renameWork(@Field("works_id") workId: String, @Field("secondary_category") secondaryCategoryId: String,
                       @Field("title") title: String): Observable<JsonElement>

        @FormUrlEncoded
        @POST("https://api.service.example/works/works/transfer_team")
        fun transferToTeam(@Field("works_id") workId: String): Observable<JsonElement>

        /**
         * The folder id goes into the path and the work into the form body, while removal puts
         * both ids in the path.
         */
        @FormUrlEncoded
        @POST("https://api.service.example/works/folders/{folderId}/works")
        fun moveToFolder(@Path("folderId") folderId: String, @Field("works_id") workId: String): Observable<JsonElement>

        @DELETE("https://api.service.example/works/folders/{folderId}/works/{workId}")
        fun removeFromFolder(@Path("folderId") folderId: String, @Path("workId") workId: String): Observable<JsonElement>

        @FormUrlEncoded
        @POST("https://api.service.example/works_to_template")
        fun createDiyTemplate(@Field("works_id") workId: String): Observable<JsonElement>

        /**
         * Returns the work's model under the user's uid, and VerifyTokenCallback reads its title
         * and form count from it.
         */
        @GET("https://api.service.example/users/{uid}/works/{workId}")
        fun loadWork(@Path("uid") uid: String, @Path("workId") workId: String): Observable<MyProjectModel>

        /**
         * Sends the one-click login token to bind the account's verification phone.
         */
        @FormUrlEncoded
        @POST("https://api.service.example/user/user/bind_verification_phone")
        fun bindPhone(@Field("login_token") loginToken: String): Observable<JsonElement>

        @GET("https://api.service.example/user/user/verification_phone")
        fun loadVerificationPhone(): Observable<VerificationPhoneModel>
    }

    fun onlineWork(workId: String) = service.onlineWork(workId)

    fun offlineWork(workId: String) = service.offlineWork(workId)

    fun copyWork(workId: String) = service.copyWork(workId)

    fun deleteWork(workId: String) = service.deleteWork(workId)

    fun renameWork(workId: String, secondaryCategoryId: String, title: String) =
        service.renameWork(workId, secondaryCategoryId, title)

    fun transferToTeam(workId: String) = service.transferToTeam(workId)

    fun moveToFolder(folderId: String, workId: String) = service.moveToFolder(folderId, workId)

    fun removeFromFolder(folderId: String, workId: String) = service.removeFromFolder(folderId, workId)

    fun createDiyTemplate(workId: String) = service.createDiyTemplate(workId)

    fun loadWork(uid: String, workId: String) = service.loadWork(uid, workId)

    fun bindPhone(loginToken: String) = service.bindPhone(loginToken)

    fun loadVerificationPhone() = service.loadVerificationPhone()

    companion object {
        @Volatile
        private var instance: WorkRepository? = null

        // @JvmStatic lets Java code call WorkRepository.getInstance() directly, without going
        // through Companion.
        @JvmStatic
        fun getInstance(): WorkRepository = instance ?: synchronized(this) {
            // This is double-checked locking. The @Volatile read outside the lock skips
            // synchronization once the instance is built, and the second check inside the lock
            // keeps two racing threads from each creating a service.
            instance ?: WorkRepository(ApiClient.getInstance().create(WorkService::class.java)).also { instance = it }
        }
    }
}
