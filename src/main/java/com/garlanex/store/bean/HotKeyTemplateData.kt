/*
 * Paged result of TemplateBean rows with offset, limit, total and facets; filterName stays
 * mutable.
 */
package com.garlanex.store.bean

import com.garlanex.store.data.TemplateBean

data class HotKeyTemplateData(
    val facets: Facets,
    val limit: Int,
    val name: String,
    var filterName: String?,
    val offset: Int,
    val rows: MutableList<TemplateBean> = mutableListOf(),
    val total: Int
)
