/*
 * Wraps the two search endpoints as RxJava Observables. The repository only forwards calls to a
 * SearchService created by ApiClient's instance, so threading and error handling are left to
 * subscribers such as SearchPresenter.
 */
package com.garlanex.search.domain

import com.common.base.search.bean.HotSearchModel
import com.common.net.ApiClient
import com.garlanex.search.bean.SuggestKeywordsModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The search box's words: the hot searches everyone makes, and the suggestions for what the user is
 * typing.
 */
class SearchRepository private constructor(private val service: SearchService) {

    /**
     * Calls the service on each read, so every access gives a new Observable.
     */
    val hotSearchKeywords: Observable<HotSearchModel>
        get() = service.getHotSearchKeywords()

    fun getSuggestKeywords(keyword: String): Observable<SuggestKeywordsModel> = service.getSuggestKeywords(keyword)

    interface SearchService {
        @GET("https://api.service.example/api/v1/hot_search_words")
        fun getHotSearchKeywords(): Observable<HotSearchModel>

        @GET("https://api.service.example/search/suggestions")
        fun getSuggestKeywords(@Query("keyword") keyword: String): Observable<SuggestKeywordsModel>
    }

    companion object {
        @JvmStatic
        fun create(): SearchRepository = SearchRepository(ApiClient.getInstance().create(SearchService::class.java))

        /**
         * Delegates to create, so each call builds a new repository and service.
         */
        @JvmStatic
        fun getInstance(): SearchRepository = create()
    }
}
