package com.garlanex.store.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 未领取
 */
@Parcelize
data class Unclaimed(
    val apple_product_id: String,
    val begin_time: String,
    val begin_time_timestamp: Int,
    val canClaimed: Boolean,
    val code: String,
    val desc: String,
    val end_time: String,
    val end_time_timestamp: Int,
    val get_num: Int,
    val meta: Meta,
    val name: String,
    val rule_desc: String,
    val send_num: Int,
    val type: String,
    val type_text: String,
    val used_num: Int,
    val is_new_people_coupon: Int,
) : Parcelable
