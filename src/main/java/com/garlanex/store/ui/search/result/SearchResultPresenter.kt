package com.garlanex.store.ui.search.result

import android.content.Context
import com.garlanex.store.data.search.SearchRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * The presenter of a search result page. The page itself takes its results from the filter page
 * that hosts it; the presenter holds the repository for the page and ends the page's requests
 * when the view goes away.
 */
class SearchResultPresenter(private val repository: SearchRepository, private val context: Context?) {
    private var view: SearchResultView? = null
    private val disposables = CompositeDisposable()

    fun attach(view: SearchResultView) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        view = null
    }
}
