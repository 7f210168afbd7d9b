/*
 * Parcelable carrying the nullable if_pop, pop_type and banner values.
 */
package com.garlanex.store.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * banner has no default, so every caller must pass it, even as null.
 */
@Parcelize
class SetPreferenceSwitchBean constructor(
    val if_pop: Int? = 0,
    val pop_type: String? = "",
    val banner: PreferenceBanner?
) : Parcelable
