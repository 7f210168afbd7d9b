/*
 * Wraps the seat counts, which the JSON nests under the quantity key.
 */
package com.garlanex.user.data.vip

import com.google.gson.annotations.SerializedName

data class TeamVipSeatsModel(
    @SerializedName("quantity")
    val seats: TeamVipSeats
)
