package com.garlanex.store.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/***
 * 用于埋点的数据传递
 *
 */
@Parcelize
data class TrackProperties(
    val properties: MutableMap<String, String>?
                                ) : Parcelable
