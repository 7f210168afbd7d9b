/*
 * Carries a user's current VIP level, its start and end dates, and a quantity.
 */
package com.garlanex.user.data.vip

data class CurrentVipInfo(
    val uid: String,
    val customer_vip_id: Int,
    val customer_vip_name: String,
    val start_date: String,
    val end_date: String,
    val quantity: Int
)
