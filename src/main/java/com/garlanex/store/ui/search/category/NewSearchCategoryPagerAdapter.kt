/*
 * Pages search results by category facet. The page count follows the facet list in searchResult
 * and stays 0 until a value is posted. Each page is a SearchFilterFragment that pulls the current
 * result, its page index and the keyword through providers at call time rather than receiving
 * copies. updateKeywords pushes a new search to pages that are already created.
 */
package com.garlanex.store.ui.search.category

import androidx.core.util.forEach
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.common.core.fragments.BaseFragmentPagerAdapter
import com.garlanex.store.data.search.SearchApiResult
import com.garlanex.store.ui.search.filter.SearchFilterFragment

class NewSearchCategoryPagerAdapter(
    private val doNotShowFilters: Boolean,
    private val showTabs: Boolean,
    private val filters: Map<String, String>,
    fragmentManager: FragmentManager
) :
    BaseFragmentPagerAdapter(fragmentManager) {

    internal val searchResult = MutableLiveData<SearchApiResult>()
    var keywordProvider: (() -> String)? = null
    /**
     * Reads searchResult each time it is called, so a fragment always sees the newest posted
     * result.
     */
    private val modelProvider: () -> SearchApiResult? = { getSearchResult().value }

    fun getSearchResult(): MutableLiveData<SearchApiResult> {
        return searchResult
    }

    override fun getCount(): Int {
        return searchResult.value?.facets?.category?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        // Each page gets its own copy, so one fragment's filter changes do not reach other pages.
        val yourFilters = HashMap(filters)
        val fragment = SearchFilterFragment.newInstance(doNotShowFilters, yourFilters)
        fragment.categoryIndexProvider = { position }
        fragment.searchResultSupplier = modelProvider
        // The reference is copied when the page is created, so assigning keywordProvider later
        // does not affect existing pages.
        fragment.keywordProvider = keywordProvider
        return fragment
    }

    fun updateKeywords(keyword: String, requestId: String) {
        // The cast assumes every registered fragment was created by getItem.
        registeredFragments.forEach { _, fragment ->
            (fragment as SearchFilterFragment).searchWithKeyword(keyword, requestId)
        }
    }
}
