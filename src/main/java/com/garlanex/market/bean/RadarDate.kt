/*
 * Holds one non-null date string, unlike Radar, whose date may be null.
 */
package com.garlanex.market.bean

data class RadarDate(
        val date: String
)
