/*
 * Holds one user coupon, giving each time as both text and an Int timestamp, and makes it
 * Parcelable.
 */
package com.garlanex.store.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The plugin generates parceling from the constructor properties, so every field, nullable meta
 * included, is written and read back.
 */
@Parcelize
data class UserCoupon(
    val code: String,
    val desc: String,
    val end_time: String,
    val end_time_timestamp: Int,
    val get_time: String,
    val get_time_timestamp: Int,
    val get_way: String,
    val get_way_text: String,
    val meta: MetaX?,
    val name: String,
    val rule_desc: String,
    val status: Int,
    val status_text: String,
    val type: String,
    val type_text: String,
    val used_time: String,
    val used_time_timestamp: Int,
    val is_new_people_coupon:Int,
): Parcelable {
}
