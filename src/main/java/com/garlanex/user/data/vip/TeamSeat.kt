/*
 * Pairs a team seat count with a selection flag that can change in place.
 */
package com.garlanex.user.data.vip

data class TeamSeat(
    val personNum: Int,
    var select: Boolean
)
