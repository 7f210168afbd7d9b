/*
 * Immutable details of a current VIP membership and its discount, held by the others field of
 * TeamVipPurchaseModel.
 */
package com.garlanex.app.vip.team.data

data class Others (
    val originalTotal: Int,

    val discountPrice: Int,

    val currentVipName: String,

    val currentEndDate: String,

    val currentDiscountDays: String,

    val currentVipId: Int,

    val deductionOrderId: String
)
