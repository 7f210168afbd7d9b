package com.garlanex.user.data.vip

/** The membership part of [CheckUserVipStatus]: status 0 = never a member; subscribe "Subscribed" = renews. */
data class Vip(
    val status: Int = 0,
    val subscribe: String? = null,
    val paidNotSub: Boolean = false
)
