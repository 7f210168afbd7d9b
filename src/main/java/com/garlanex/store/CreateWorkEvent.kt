/*
 * Parcelable event holding a nullable type and specId, both defaulting to empty strings.
 */
package com.garlanex.store

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CreateWorkEvent(
        var type: String? = "",
        @SerializedName("specId") var specId: String? = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
}
