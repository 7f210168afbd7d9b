package com.garlanex.store.data.search

import com.google.gson.annotations.SerializedName

/**
 *   根据详细分类获取模板筛选器
 *
 */
data class SearchFiltersModel(
        @SerializedName("criteria")
        val criteria: SearchFilters?
)
