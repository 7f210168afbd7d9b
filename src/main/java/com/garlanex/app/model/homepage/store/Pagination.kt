/*
 * Holds paging counters for a list response; every field defaults to zero.
 */
package com.garlanex.app.model.homepage.store

data class Pagination(
    val page: Int = 0,
    val pageSize: Int = 0,
    val total: Int = 0,
    val totalPage: Int = 0
)
