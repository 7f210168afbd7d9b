/*
 * Immutable record of one subscription contract: plan, gateway, prices, billing interval and
 * period, and integer timestamps, all required.
 */
package com.garlanex.app.store.model

data class SubScribeBean(
    val contract_code: String,
    val customer_vip_id: Int,
    val customer_vip_name: String,
    val desc: String,
    val first_sub_timestamp: Int,
    val gateway: String,
    val interval: String,
    val original_price: Int,
    val period: Int,
    val price: Int,
    val renew_timestamp: Int
)
