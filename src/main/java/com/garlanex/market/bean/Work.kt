/*
 * Holds four nullable strings describing a work; any may be absent.
 */
package com.garlanex.market.bean

data class Work(
        val title: String?,
        val storeCategoryName: String?,
        val worksId: String?,
        val storeCategoryId: String?
)
