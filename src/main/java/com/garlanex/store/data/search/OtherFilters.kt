/*
 * A filter group with a name, alias and type; Gson fills filterItems from the JSON key "options",
 * and it may be null.
 */
package com.garlanex.store.data.search

import com.google.gson.annotations.SerializedName

data class OtherFilters(
    val name: String,
    val alias: String,
    val type: String,
    @SerializedName("options") val filterItems: MutableList<OtherFilter>?
)
