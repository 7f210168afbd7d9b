/*
 * Parcelable description of one special column: its id, alias, name, sort order, optional
 * description, operator, tip and tracking data.
 */
package com.garlanex.store.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SpecialColumn(
    val id: Int,
    val alias: String,
    val name: String,
    val desc: String?,
    val sort: Int,
    val operator: String?,
    val has_tips: Boolean,
    val tips: Tip?,
    val track: TrackProperties?
) : Parcelable
