/*
 * Wraps a single nullable Config value, so an absent config stays null.
 */
package com.garlanex.market.bean

data class RadarDataConfig(
        val config: Config?
)
