/*
 * Gson maps a suggestion response's request_id, searchtime and suggestions keys onto this model.
 */
package com.garlanex.search.bean

import com.google.gson.annotations.SerializedName

data class SuggestKeywordsModel(
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("searchtime")
    val searchTime: Int,
    @SerializedName("suggestions")
    val suggestKeywords: List<SuggestKeyword>
) {
    /**
     * Only each entry's "suggestion" text is kept.
     */
    data class SuggestKeyword(
        @SerializedName("suggestion")
        val keyword: String
    )
}
