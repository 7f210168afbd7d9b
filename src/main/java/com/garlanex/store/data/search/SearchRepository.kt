/*
 * Serves search data through one shared repository that forwards requests to SearchService.
 * Category trees are fetched once, given leading "全部" entries, and kept in memory until a refresh
 * is asked for. Search calls go straight to the service, and result queries drop blank filters
 * first.
 */
package com.garlanex.store.data.search

import com.common.base.utils.RxUtils
import com.garlanex.core.config.AppConfig
import io.reactivex.Observable

class SearchRepository private constructor(private val searchService: SearchService) {

    private val categoriesMap = HashMap<Int, CategoriesModel>()

    companion object {
        @Volatile
        private var instance: SearchRepository? = null

        // Double-checked locking keeps the first call's service, and later arguments are ignored.
        fun getInstance(searchService: SearchService) = instance ?: synchronized(SearchRepository::class.java) {
            instance ?: (SearchRepository(searchService)).also { instance = it }
        }
    }

    /**
     *   获取所有大类及其子类
     *
     *   使用内存缓存
     *
     */
    fun getCategoriesAndSecondaryCategories(refresh: Boolean): Observable<CategoriesModel> {
        // Drops the cached tree so this call fetches it again.
        if (refresh) {
            categoriesMap.remove(0)
        }

        return categoriesMap[0]?.let {
            // Hands out a copy built with a new category list, so callers that change that list
            // leave the cached list intact.
            Observable.just(it.copy(it.categories?.toMutableList()))
        } ?: searchService.getCategoriesAndSecondaryCategories()
                .map { categoriesModel ->
                    categoriesModel.categories?.add(0, allCategory())
                    // Runs before caching, so cached trees already carry the "全部" entries and are
                    // not given them twice.
                    categoriesModel.categories?.forEach {
                        it.secondaryCategories?.add(0, allSecondCategory())
                    }
                    categoriesModel
                }.doOnNext {
                    // Only a null list is skipped here, because an empty server list already holds
                    // the inserted entry by this point.
                    if (it.categories.isNullOrEmpty()) {
                        // do nothing
                    } else {
                        categoriesMap[0] = it
                    }
                }
    }

    /**
     *   根据详细分类获取模板筛选器
     *
     */
    fun getFiltersBySecondaryCategoryId(id: Int, searchFilters: MutableMap<String, String>): Observable<SearchFiltersModel> {
        return searchService.getFiltersBySecondaryCategoryId(id, searchFilters)
    }

    /**
     *   获取搜索结果建议
     *
     */
    fun getSearchApi(searchFilterMap: MutableMap<String, String>): Observable<SearchApiResult> {
        val url = AppConfig.ServerConfig.getInstance().getBaseUrl() + "ccloud/search/v1/search"
        // Only this method applies RxUtils.ioMain(); the others return the service stream
        // unchanged.
        return searchService.searchApi(url, searchFilterMap).compose(RxUtils.ioMain())
    }

    /**
     *   获取搜索结果
     *
     */
    fun getSearchResults(searchFilterMap: MutableMap<String, String>): Observable<SearchResultModel> {
        val filterMap = LinkedHashMap<String, String>()
        searchFilterMap.forEach {
            // Keeps insertion order and skips blank values, so {q=cake, sort=" "} becomes
            // {q=cake}; the caller's map is not changed.
            if (it.value.isNotBlank()) {
                filterMap[it.key] = it.value
            }
        }
        return searchService.getSearchResults(filterMap)
    }

    /**
     *   打点上报
     *
     */
    fun uploadSearchTrack(deviceId: String,
                          type: String, version: String,
                          rn: String, info: String,
                          items: List<TemplateShowTime>): Observable<Any> {
        return searchService.uploadSearchTrack(TemplateShowTimeJson(deviceId, type, version, rn, info, items))
    }
}
