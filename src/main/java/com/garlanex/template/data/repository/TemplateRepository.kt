/*
 * Wraps a Retrofit service for one template's detail, its reports and the user's favourites. Each
 * method passes its arguments straight through and returns the service's Observable, so nothing is
 * sent until a caller subscribes.
 */
package com.garlanex.template.data.repository

import com.common.base.template.bean.TemplateModel
import com.garlanex.template.domain.bean.ReportModel
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A template's detail, favourites and reports.
 */
class TemplateRepository(private val service: TemplateService) {

    /**
     * Every path here is absolute, so Retrofit does not apply the client's base url to these
     * calls.
     */
    interface TemplateService {
        @GET("https://api.example/api/plat/v1/store/{template_id}")
        fun getTemplate(@Path("template_id") templateId: String): Observable<TemplateModel>

        /**
         * The call is form-encoded: type and reason travel as body fields, while the template id
         * fills the path.
         */
        @FormUrlEncoded
        @POST("https://api.example/api/plat/v1/store/{template_id}/report")
        fun report(@Path("template_id") templateId: String, @Field("type") type: String,
                   @Field("reason") reason: String): Observable<ReportModel>

        @FormUrlEncoded
        @POST("https://api.example/api/plat/v1/users/{uid}/template_collect")
        fun addCollect(@Path("uid") uid: String, @Field("template_id") templateId: String): Observable<Any>

        /**
         * The removal sends the template id as a query parameter, because this DELETE carries no
         * form body.
         */
        @DELETE("https://api.example/api/plat/v1/users/{uid}/template_collect")
        fun removeCollect(@Path("uid") uid: String, @Query("template_id") templateId: String): Observable<Any>
    }

    fun getTemplate(templateId: String): Observable<TemplateModel> = service.getTemplate(templateId)

    fun report(templateId: String, reportType: String, reason: String): Observable<ReportModel> =
        service.report(templateId, reportType, reason)

    fun addCollect(uid: String, templateId: String): Observable<Any> = service.addCollect(uid, templateId)

    fun removeCollect(uid: String, templateId: String): Observable<Any> = service.removeCollect(uid, templateId)
}
