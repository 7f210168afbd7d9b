package com.garlanex.store.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A coupon the user holds (the "all" list beside the unclaimed ones). */
@Parcelize
data class All(
    val code: String?,
    val name: String?,
    val type: String?,
    val begin_time_timestamp: Int,
    val end_time_timestamp: Int
) : Parcelable
