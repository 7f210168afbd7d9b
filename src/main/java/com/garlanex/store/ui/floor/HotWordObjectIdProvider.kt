/*
 * Supplies the objectInstId of the selected meta entry of the first hot word, or an empty string
 * when there is no meta list or no entry is selected.
 */
package com.garlanex.store.ui.floor

import com.garlanex.store.data.HotWordBean

internal class HotWordObjectIdProvider(private val hotWords: List<HotWordBean>) : () -> String {
    override fun invoke(): String {
        // Requires a non-empty list, since hotWords[0] throws on an empty one.
        return hotWords[0].hot_word_meta?.find { it.selected }?.objectInstId ?: ""
    }

}
