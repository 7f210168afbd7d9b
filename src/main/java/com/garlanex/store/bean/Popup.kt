/*
 * Carries popup content, including an optional coupon, as a Parcelable whose parcel code Parcelize
 * generates.
 */
package com.garlanex.store.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Only coupon_info may be null, and the end date is held both as text and as an Int timestamp.
 */
@Parcelize
data class Popup(val btn: String,
                 val code: String,
                 val coupon_info: CouponInfo?,
                 val coupon_style_type: String,
                 val desc: String,
                 val end_date: String,
                 val end_date_timestamp: Int,
                 val extra_desc: String,
                 val name: String,
                 val state: String,
                 val type: String) : Parcelable
