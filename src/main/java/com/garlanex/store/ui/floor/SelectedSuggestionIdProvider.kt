/*
 * Returns the id of the selected HotWordMetaBean as a string; if several are selected the last one
 * wins, and none gives an empty string.
 */
package com.garlanex.store.ui.floor

import com.garlanex.store.data.HotWordMetaBean

class SelectedSuggestionIdProvider(private val suggestionList: List<HotWordMetaBean>) : () -> String {
    override fun invoke(): String {
        var selectedId = ""
        suggestionList.forEach {
            if (it.selected) {
                selectedId = "${it.id}"
            }
        }
        return selectedId
    }
}
