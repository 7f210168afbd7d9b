/*
 * Each method passes its arguments unchanged to the matching WorksService call and returns that
 * call's Observable. Nothing is cached, retried or mapped here, so the service given to the
 * constructor decides where each request goes and what comes back.
 */
package com.garlanex.works.domain

import com.common.base.template.bean.MyProjectModel
import com.garlanex.store.data.search.Category
import com.garlanex.works.domain.bean.WorksModel
import com.garlanex.works.domain.bean.WorksUserConfig
import com.garlanex.works.domain.request.WorkUpdateRequest
import io.reactivex.Observable

/**
 * The works lists (a folder's, my own, everyone's in a category), one work, its update, the works
 * settings and the categories the lists are split into.
 */
class WorksRepository(private val service: WorksService) {

    /**
     * page and pageSize are passed as given, and the server's page numbering is not shifted here.
     */
    fun fetchWorks(folderId: String, page: Int, pageSize: Int, categoryId: String, keywords: String?): Observable<WorksModel> =
        service.fetchWorks(folderId, page, pageSize, categoryId, keywords)

    fun getMyWorks(page: Int, pageSize: Int, categoryId: String, keywords: String?): Observable<WorksModel> =
        service.getMyWorks(page, pageSize, categoryId, keywords)

    fun getWorks(page: Int, pageSize: Int, categoryId: String, keywords: String?): Observable<WorksModel> =
        service.getWorks(page, pageSize, categoryId, keywords)

    fun loadProject(userId: String, workId: String): Observable<MyProjectModel> = service.loadProject(userId, workId)

    /**
     * The server's answer arrives as a plain String, and nothing here reads it.
     */
    fun updateWork(request: WorkUpdateRequest): Observable<String> = service.updateWork(request)

    fun getUserConfig(): Observable<WorksUserConfig> = service.getUserConfig()

    fun getCategories(): Observable<List<Category>> = service.getCategories()
}
