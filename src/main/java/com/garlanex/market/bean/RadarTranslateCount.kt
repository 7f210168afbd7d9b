/*
 * Holds three nullable Int totals; any of them may be null independently.
 */
package com.garlanex.market.bean

data class RadarTranslateCount(val total_share: Int?,val total_pv: Int?,val total_uv: Int?)
