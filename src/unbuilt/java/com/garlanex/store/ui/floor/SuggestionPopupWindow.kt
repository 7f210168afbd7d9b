/*
 * A NewHotkeyPopupWindow whose dismiss callback does nothing; it also keeps the function object
 * that created it.
 */
package com.garlanex.store.ui.floor

import android.content.Context

import com.garlanex.store.ui.search.filter.NewHotkeyPopupWindow

class SuggestionPopupWindow internal constructor(
    context: Context,
    suggestionList: List<SearchSuggestAdapter.SearchSuggestObj>,
    private val outer: () -> Boolean
) : NewHotkeyPopupWindow(context, suggestionList) {
    override fun onDismissed() {}
}
