/*
 * Holds one coupon record, with each time given both as text and as an Int timestamp, as a
 * Parcelable so it can travel in an Intent or Bundle.
 */
package com.garlanex.store.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import org.jetbrains.annotations.NotNull

@Parcelize
data class CouponUsedInfo(
    @NotNull
    val code: String,
    @NotNull
    val desc: String,
    @NotNull
    val end_time: String,
    val end_time_timestamp: Int,
    @NotNull
    val get_time: String,
    val get_time_timestamp: Int,
    @NotNull
    val get_way: String,
    @NotNull
    val get_way_text: String,
    @NotNull
    val name: String,
    @NotNull
    val rule_desc: String,
    val status: Int,
    @NotNull
    val status_text: String,
    @NotNull
    val type: String,
    @NotNull
    val type_text: String,
    @NotNull
    val meta: MetaX,
    val is_new_people_coupon: Int

) : Parcelable
