/*
 * Price breakdown for a team VIP purchase, covering seats, appended members and any discount from
 * a current membership.
 */
package com.garlanex.app.vip.team.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PriceDetailModel(
    val payPrice: Int,
    val vipType: String,
    val seatNum: Int,
    val isAppendMember: Boolean,
    val appendNum: Int,
    val duration: String,
    val endDate: String,
    val totalPrice: Int,


    val hasDiscount: Boolean,
    val discountPrice: Int,
    val currentVipName: String,
    val discountTime: String,
    val currentEndDate: String

    ) : Parcelable
