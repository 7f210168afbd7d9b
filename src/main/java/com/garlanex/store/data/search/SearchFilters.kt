package com.garlanex.store.data.search

/**
 * 排序和筛选条件
 */
data class SearchFilters(
        val filters: List<OtherFilters>?,
        val price: OtherFilters?,
        val sort: OtherFilters?
)
