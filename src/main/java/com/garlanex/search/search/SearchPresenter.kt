package com.garlanex.search.search

import android.content.Context
import com.common.base.ClickTracker
import com.garlanex.search.domain.SearchRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the hot searches and the suggestions for the typed text. Only the answer to the latest text
 * is shown: a newer request, or clearing the box, drops the one still running.
 */
class SearchPresenter(private val repository: SearchRepository) {

    private var view: SearchContract.SearchView? = null
    private val disposables = CompositeDisposable()
    private var suggestion: Disposable? = null
    private var recommendId = ""

    fun attach(view: SearchContract.SearchView) {
        this.view = view
    }

    fun detach() {
        suggestion?.dispose()
        disposables.clear()
        view = null
    }

    fun loadHotSearch() {
        disposables.add(repository.hotSearchKeywords
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val keywords = it.keywords.orEmpty()
                if (keywords.isEmpty()) view?.setSearchHint() else view?.showHotKeywords(keywords)
            }, { view?.setSearchHint() }))
    }

    fun fetchSuggestions(keyword: String) {
        suggestion?.dispose()
        suggestion = repository.getSuggestKeywords(keyword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                recommendId = it.requestId
                if (it.suggestKeywords.isEmpty()) view?.hideSuggestions() else view?.showSuggestKeywords(it.suggestKeywords)
            }, { view?.hideSuggestions() })
    }

    fun clearSuggestions() {
        suggestion?.dispose()
        suggestion = null
        view?.hideSuggestions()
    }

    /** The request id of the suggestions last shown; a search started from one of them carries it. */
    fun getRecommendId(): String = recommendId

    fun logPageView(context: Context, page: String) {
        ClickTracker.setPage(page)
    }
}
