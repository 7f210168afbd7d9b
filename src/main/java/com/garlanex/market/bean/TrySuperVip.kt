/*
 * Holds two non-null flags; unlike RadarSVipStatus, neither can be null.
 */
package com.garlanex.market.bean

data class TrySuperVip(val canTrialSvip : Boolean,  val needImprovePersonalInfo : Boolean)
