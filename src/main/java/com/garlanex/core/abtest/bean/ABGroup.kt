/*
 * Holds one A/B test group as parsed by Gson, mapping snake_case JSON keys to fields; missing keys
 * keep empty text, zero or false.
 */
package com.garlanex.core.abtest.bean

import com.google.gson.annotations.SerializedName

data class ABGroup(
    @SerializedName("group_name")
    private var groupName: String = "",
    @SerializedName("description")
    private var description: String = "",
    @SerializedName("start")
    private var start: Int = 0,
    @SerializedName("end")
    private var end: Int = 0,
    @SerializedName("is_all_open")
    private var isAllOpen: Boolean = false,
    @SerializedName("is_in_use")
    private var isInUse: Boolean = false
)
