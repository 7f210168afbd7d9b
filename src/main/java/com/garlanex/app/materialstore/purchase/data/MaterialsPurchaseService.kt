/*
 * Retrofit interface for the purchase endpoints, each returning an RxJava Observable. The
 * annotated URLs are absolute, so they override the Retrofit instance's base URL. Order creation
 * is a form-encoded POST whose fields come from the caller's map. The two payment checks are GETs
 * that put the works id in the path.
 */
package com.garlanex.app.materialstore.purchase.data

import com.common.base.router.services.templates.MaterialsPurchaseModel
import com.garlanex.app.store.model.OrderModel
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface MaterialsPurchaseService {
    @FormUrlEncoded
    @POST("https://query.service.example/api/v1/users/{uid}/orders")
    fun createMaterialsOrder(@Path("uid") uid: String, @FieldMap params: MutableMap<String, String>): Observable<OrderModel>


    @GET("https://api.service.example/works/{worksId}/pay/check")
    fun getAllNeedPurchaseMaterials(
            @Path("worksId") worksId: String,
            @QueryMap ids: MutableMap<String, String>,
            @Query("showCopyrightNone") showCopyrightNone:Int): Observable<MaterialsPurchaseModel>

    @GET("https://api.service.example/works/{worksId}/pay/check-v2")
    fun getAllNeedPurchaseMaterialsNewEditor(
        @Path("worksId") worksId: String): Observable<MaterialsPurchaseModel>
}
