/*
 * Loads templates for the first suggestion, passing its filter_id, its hot_word and 1L; the list
 * must not be empty.
 */
package com.garlanex.store.ui.floor

import com.garlanex.store.data.HotWordMetaBean

class SuggestionLoadAction(
    private val loadTemplate: (String, String, Long) -> Unit,
    private val suggestionList: List<HotWordMetaBean>
) : () -> Unit {
    override fun invoke() {
        loadTemplate(
            "${suggestionList[0].filter_id}",
            "${suggestionList[0].hot_word}",
            1L
        )
    }
}
