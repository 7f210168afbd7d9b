package com.common.base.search.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The hot search words offered in the search boxes.
 */
data class HotSearchModel(
    @SerializedName(value = "keywords", alternate = ["search_word", "list"])
    val keywords: List<HotSearchKeyword>?
) : Serializable {

    /** One hot search word; requestId ties a search started from it to the list it came from. */
    data class HotSearchKeyword(
        val content: String,
        @SerializedName(value = "request_id", alternate = ["requestId"])
        val requestId: String?
    ) : Serializable {
        /** The word's place in the shown list, from 0; set by the screen that numbers the list. */
        @Transient
        var no: Int = 0
    }
}
