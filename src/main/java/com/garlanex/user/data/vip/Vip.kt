package com.garlanex.user.data.vip

/** The membership part of [CheckUserVipStatus]: status 0 = never a member; subscribe "Subscribed" = renews. */
data class Vip(
    val status: Int = 0,
    val subscribe: String? = null,
    val paidNotSub: Boolean = false,
    val canTrial: Boolean = false,
    val vipList: List<VipItem> = emptyList()
)

/** One membership the user holds or can take (the mine tab's membership cards). */
data class VipItem(
    val name: String = "",
    val status: Int = 0,
    val subscribe: String? = null,
    val iconUrl: String? = null,
    val bgUrl: String? = null,
    val customerVipId: Int = 0,
    val endTime: String? = null
)
