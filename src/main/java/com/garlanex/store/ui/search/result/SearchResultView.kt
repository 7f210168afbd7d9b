package com.garlanex.store.ui.search.result

import com.garlanex.store.data.Template
import com.garlanex.store.data.search.Suggestions

/** A page of search results as [SearchResultPresenter] drives it. */
interface SearchResultView {
    fun onResultsLoaded(count: Long, results: List<Template>, hasMore: Boolean)

    /** A request failed; [isLoadMore] tells a later page from the first. */
    fun onLoadMoreFailed(isLoadMore: Boolean)

    /** No (more) results; [isLoadMore] tells a later page from the first. */
    fun onLoadMoreEnd(isLoadMore: Boolean)

    fun notifySuggestions(suggestions: List<Suggestions>?)

    fun setBlankHeadVisible(visible: Boolean)
}
