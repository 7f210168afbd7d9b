/*
 * Holds one optional Tip value; null means no tip is present.
 */
package com.garlanex.market.bean

data class RadarDialogOpenTips(
        val tips: Tip?
)
