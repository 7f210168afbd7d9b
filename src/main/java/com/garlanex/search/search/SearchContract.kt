/*
 * The presenter calls setSearchHint when hot searches are empty or fail to load, and
 * hideSuggestions when suggestions are empty, fail, or are cleared.
 */
package com.garlanex.search.search

import com.common.base.search.bean.HotSearchModel.HotSearchKeyword
import com.garlanex.search.bean.SuggestKeywordsModel

/**
 * The industry search page: what SearchPresenter reports to it.
 */
interface SearchContract {

    interface SearchView {
        fun showHotKeywords(hotSearchKeywords: List<HotSearchKeyword>)
        fun setSearchHint()
        fun showSuggestKeywords(suggestKeywords: List<SuggestKeywordsModel.SuggestKeyword>)
        fun hideSuggestions()
        fun showDialog(rand: Boolean, fromSearch: String)
        fun showSearchAd(imageUrl: String, click_content: String, wordId: String)
    }
}
