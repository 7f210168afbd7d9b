/*
 * Pairs a nullable Work list with a separate non-null worksTotal count; nothing ties the two
 * together.
 */
package com.garlanex.market.bean

data class RadarWorks(
        val works: List<Work>?,
        val worksTotal: Int
)
