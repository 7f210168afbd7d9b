/*
 * Holds a user's profile and VIP state as Gson parses them from JSON.
 */
package com.garlanex.user.data.vip

import com.google.gson.annotations.SerializedName

/**
 * Gson fills regDate from either a regDate or a regDays key.
 */
data class CheckUserVipStatus(
    val address: String,
    val appid: String,
    val avatar: String,
    val city: String,
    val country: String,
    val fullName: String,
    val isTeam: Int,
    @SerializedName(value = "regDate", alternate = arrayOf("regDays"))
    val regDate: String,
    val status: Int,
    val uid: Int,
    val username: String,
    val vip: Vip
)
