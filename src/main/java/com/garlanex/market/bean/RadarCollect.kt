/*
 * Wraps one nullable Boolean code, so null stays distinct from false.
 */
package com.garlanex.market.bean

data class RadarCollect(
        val code: Boolean?
)
