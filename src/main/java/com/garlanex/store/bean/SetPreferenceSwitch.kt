/*
 * Parcelable wrapping a SetPreferenceSwitchBean together with the integer if_selected_preference.
 */
package com.garlanex.store.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class SetPreferenceSwitch constructor(
    val index: SetPreferenceSwitchBean,
    val if_selected_preference: Int
) : Parcelable
