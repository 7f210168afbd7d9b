package com.garlanex.store.data.search

import com.garlanex.store.data.Template

/**
 * 搜索接口相关信息
 */
data class SearchApiResult(
        var facets: Facets? = null,
        var is_recommendation: Boolean? = null,
        var page: Int? = null,
        var page_size: Int? = null,
        var suggestions: List<Suggestions>? = null,
        var template_list: MutableList<Template>? = null,
        var total_cnt: Int? = null,
        var isRefresh: Boolean = false,
        var noMore: Boolean = false)
