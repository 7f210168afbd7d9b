/*
 * Groups a nullable list of Content items under a nullable date string.
 */
package com.garlanex.market.bean

data class Radar(
        val date: String?,
        val list: List<Content>?
)
