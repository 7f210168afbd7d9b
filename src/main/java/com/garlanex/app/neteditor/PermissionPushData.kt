/*
 * Parcelable Gson holder for the "enable" flag, kept as a string defaulting to "0".
 */
package com.garlanex.app.neteditor

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PermissionPushData(
    @SerializedName("enable") var enable: String = "0"
): Parcelable
