/*
 * Holds a nullable list of Radar groups plus a non-null hasNext flag.
 */
package com.garlanex.market.bean

data class RadarData(
        val events: List<Radar>?,
        val hasNext: Boolean
)
