/*
 * Carries one nullable flag, so absent, true and false stay distinguishable.
 */
package com.garlanex.market.bean

data class RadarSVipStatus(val hasUsedSvip: Boolean?)
