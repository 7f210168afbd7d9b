/*
 * Immutable holder for one page of templates plus its paging counts.
 */
package com.garlanex.templates.domain.templates.bean

import com.garlanex.templates.domain.bean.SimpleTemplate

data class TemplatesModel(
        val perPage: Int,
        val pageNum: Int,
        val total: Int,
        val totalPageNum: Int,
        val templates: List<SimpleTemplate>
)
