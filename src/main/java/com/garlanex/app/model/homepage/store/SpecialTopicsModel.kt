/*
 * Gson maps one page of topics from the collections key, along with its paging counters.
 */
package com.garlanex.app.model.homepage.store

import com.google.gson.annotations.SerializedName

data class SpecialTopicsModel(
    val pagination: Pagination,
    @SerializedName("collections")
    val topics: List<SpecialTopic>
)
