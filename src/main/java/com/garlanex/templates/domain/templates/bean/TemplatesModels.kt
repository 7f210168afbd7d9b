/*
 * Gson target for a template page response: annotated fields read the named JSON keys, and
 * templates is null if template_list is absent.
 */
package com.garlanex.templates.domain.templates.bean

import com.google.gson.annotations.SerializedName
import com.garlanex.templates.domain.bean.SimpleTemplate

data class TemplatesModels(
        @SerializedName("page")
        val perPage: Int,
        @SerializedName("page_size")
        val pageNum: Int,
        val total: Int,
        @SerializedName("total_cnt")
        val totalPageNum: Int,
        @SerializedName("template_list")
        val templates: MutableList<SimpleTemplate>?
)
