/*
 * Gson-mapped notice entry with display text, creation time and label. type defaults to -1 when
 * the JSON lacks it, and data stays null when absent.
 */
package com.garlanex.app.store.model

import com.google.gson.annotations.SerializedName

data class NoticeModel(
        @SerializedName("title")
        var title: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("create_time")
        var createTime: String = "",
        @SerializedName("type")
        var type: Int = -1,
        @SerializedName("label")
        var label: String = "",
        @SerializedName("data")
        var data: NoticeData? = null
) {
    /**
     * Nested payload of a notice, holding an id, title and url, each defaulting to an empty
     * string.
     */
    data class NoticeData(
            @SerializedName("id")
            var id: String = "",
            @SerializedName("title")
            var title: String = "",
            @SerializedName("url")
            var url: String = ""
    )
}
