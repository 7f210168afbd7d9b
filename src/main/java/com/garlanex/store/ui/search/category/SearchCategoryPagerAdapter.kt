/*
 * Pager adapter with one page per category. Each page's SearchFilterFragment receives the shared
 * filters plus that category's type-to-alias entry. applyKeywords writes into the shared map, so
 * pages created later start with the new keywords, and it also triggers a search on pages that
 * already exist. Only the first page reports suggestions.
 */
package com.garlanex.store.ui.search.category

import androidx.core.util.forEach
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.common.core.fragments.BaseFragmentPagerAdapter
import com.garlanex.store.data.search.Category
import com.garlanex.store.data.search.Suggestions
import com.garlanex.store.ui.search.filter.SearchFilterFragment

class SearchCategoryPagerAdapter(
    private val doNotShowFilters: Boolean,
    private val isSecondaryCategory: Boolean,
    private val categories: List<Category>,
    private val yourFilters: MutableMap<String, String>,
    private var onGetSuggestionsResult: ((List<Suggestions>) -> Unit)? = null,
    fragmentManager: FragmentManager
) :
    BaseFragmentPagerAdapter(fragmentManager) {

    fun applyKeywords(keyword: String, requestId: String) {
        yourFilters["keywords"] = keyword
        yourFilters["request_id"] = requestId
        // Keeps the text before the first comma, so "red,dress" gives oq "red" and "dress" gives
        // "dress".
        yourFilters["oq"] =
            if (keyword.contains(",")) keyword.substring(0, keyword.indexOf(",")) else keyword
        registeredFragments.forEach { _, fragment ->
            (fragment as SearchFilterFragment).searchWithKeyword(keyword, requestId)
        }
    }

    override fun getCount(): Int {
        return categories.size
    }

    override fun getItem(position: Int): Fragment {
        // With shared {keywords=x} and a category of type "style" with alias "a", the page gets
        // {keywords=x, style=a}.
        val filter = HashMap<String, String>().apply { putAll(yourFilters) }.apply {
            put(categories[position].type, categories[position].alias)
        }
        try {
            // stick_templates is kept only on the page whose alias matches the value already in
            // the shared filters for its type, for example the category the screen was opened
            // with.
            if (categories[position].alias != yourFilters[categories[position].type] && filter.containsKey("stick_templates")) {
                filter.remove("stick_templates")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val fragment = SearchFilterFragment.newInstance(
            doNotShowFilters,
            isSecondaryCategory,
            categories[position],
            filter
        )
        if (position == 0) {
            // Only page 0 gets the listener, so suggestions are delivered once and not once per
            // page.
            fragment.suggestionsListener = onGetSuggestionsResult
        }
        return fragment
    }
}
