/*
 * Holds two boolean flags and the integer needUpgrade, whose values aren't interpreted here.
 */
package com.garlanex.app.member.bean

data class TryOrUpgrade(
    val canTrialSvip: Boolean,
    val needImprovePersonalInfo: Boolean,
    val needUpgrade: Int
)
