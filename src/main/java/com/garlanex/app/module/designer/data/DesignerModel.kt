package com.garlanex.app.module.designer.data

import com.common.base.Injection
import com.common.base.template.bean.DesignerInfo
import com.garlanex.app.designer.data.api.DesignerApi
import com.garlanex.app.newstore.designer.presenter.DesignerListPresenter
import com.garlanex.app.util.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.functions.Function4
import javax.inject.Inject

/**
 * A designer's home page: the profile, and how many templates the designer has of each kind.
 */
class DesignerModel @Inject constructor() {

    fun loadInfo(designerId: String): Observable<DesignerInfo> =
        Injection.provideApi(DesignerApi::class.java).getDesignerInfo(designerId)

    /** The counts (all, H5, posters, videos) are the totals of the designer's template lists of those kinds. */
    fun loadStatistics(designerId: String): Observable<DesignerInfo> =
        Observable.zip(count(designerId, ""), count(designerId, "maka"), count(designerId, "poster"), count(designerId, "video"),
            Function4<Int, Int, Int, Int, DesignerInfo> { total, maka, poster, video ->
                DesignerInfo().apply {
                    this.total = total
                    makaNum = maka
                    posterNum = poster
                    videoNum = video
                }
            })

    private fun count(designerId: String, type: String): Observable<Int> =
        Injection.provideApi(DesignerListPresenter.DesignerTemplateService::class.java)
            .getTemplates(designerId, type, 1, 1)
            .map { result ->
                val data = result.data
                if (result.code != 200 || data == null) {
                    throw ApiException(result.code, result.message)
                }
                data.total
            }
}
