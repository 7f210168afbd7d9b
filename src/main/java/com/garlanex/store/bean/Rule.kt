/*
 * Parcelable value holding a Date and vip_package_id, generated by @Parcelize.
 */
package com.garlanex.store.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Rule(
    val date: Date,
    val vip_package_id: Int
):Parcelable
