/*
 * Fetches one page of a category's templates. The paging, user, category, mode and app version
 * pass straight through to a Retrofit service as query parameters.
 */
package com.garlanex.templates.domain.repository

import com.garlanex.templates.domain.templates.bean.TemplatesModels
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * One page of the templates of a category, for a user and an app version.
 */
class TemplatesRepository(private val service: TemplatesService) {

    fun getTemplates(page: Int, pageSize: Int, uid: String?, categoryId: String?, mode: String, appVer: String?): Observable<TemplatesModels> =
        service.getTemplates(page, pageSize, uid, categoryId, mode, appVer)

    interface TemplatesService {
        // The url is absolute, so the client's base url is not applied; a null uid, category or
        // version is left out of the query.
        @GET("https://api.service.example/templates")
        fun getTemplates(@Query("page") page: Int, @Query("page_size") pageSize: Int, @Query("uid") uid: String?,
                         @Query("category_id") categoryId: String?, @Query("mode") mode: String,
                         @Query("app_ver") appVer: String?): Observable<TemplatesModels>
    }
}
