package com.garlanex.app.push

import com.garlanex.app.push.bean.TagAndAliasModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The push service's binding of this device to the signed-in user: the tags and the alias the
 * server keeps for the user, and the binding of an alias (an empty alias binds the user's uid).
 */
interface PushApi {
    @GET("api/v1/users/-/push_alias")
    fun getTagsAndAlias(): Observable<TagAndAliasModel>

    @FormUrlEncoded
    @POST("api/v1/users/{uid}/push_alias")
    fun updateAlias(@Field("alias") alias: String, @Path("uid") uid: String?): Observable<TagAndAliasModel>
}
