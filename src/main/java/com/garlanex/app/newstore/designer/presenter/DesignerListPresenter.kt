/*
 * Fetches one designer's templates for the paging in TemplatePresenter. loadPage asks the designer
 * template endpoint for one page of the current type at the base class's page size, and turns each
 * reply into a TemplatePage. A reply whose code is not 200, or that has no data, becomes an
 * ApiException, which reaches the view through the base class's error handler.
 */
package com.garlanex.app.newstore.designer.presenter

import com.common.base.Injection
import com.common.base.template.bean.TemplateModel
import com.garlanex.app.newstore.list.contract.TemplatePresenter
import com.garlanex.app.util.http.exception.ApiException
import com.garlanex.app.util.model.BaseDataModel
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The templates of one designer, of one kind (type "" all, "maka", "poster" or "video"), page by page. */
class DesignerListPresenter(private val designerId: String) : TemplatePresenter() {

    /**
     * This is read on every loadPage call, so a new value takes effect from the next refresh or
     * loadMore.
     */
    var type: String = ""

    internal class TemplateList(@SerializedName("total") val total: Int, @SerializedName("list") val list: List<TemplateModel>?)

    internal interface DesignerTemplateService {
        @GET("api/v4/designer/homepage_detail_template_list/{designerId}")
        fun getTemplates(@Path("designerId") designerId: String, @Query("type") type: String, @Query("page") page: Int,
                         @Query("pageSize") pageSize: Int): Observable<BaseDataModel<TemplateList>>
    }

    override fun loadPage(page: Int): Observable<TemplatePage> {
        return Injection.provideApi(DesignerTemplateService::class.java)
            .getTemplates(designerId, type, page, pageSize)
            .map { result ->
                val data = result.data
                // A code of 200 with a null data body is still treated as an error, so the map
                // never builds an empty page from it.
                if (result.code != 200 || data == null) {
                    throw ApiException(result.code, result.message)
                }
                // A null list becomes an empty page. TemplatePresenter then sees fewer than
                // pageSize items and sets total to (page - 1) * pageSize, which stops further
                // loadMore calls.
                TemplatePage(data.list ?: emptyList(), data.total)
            }
    }
}
