/*
 * Carries a nullable total count and a non-null page count.
 */
package com.garlanex.market.bean

data class Pagination(
        val total: Int?,
        val totalPage: Int
)
