/*
 * Wraps a single non-null Int count named num.
 */
package com.garlanex.market.bean

data class RadarNewCount(val num: Int)
