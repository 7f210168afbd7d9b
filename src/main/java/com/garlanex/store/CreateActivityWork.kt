/*
 * Parcelable set of three nullable string ids, each defaulting to empty and named after its JSON
 * key.
 */
package com.garlanex.store

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CreateActivityWork(
        @SerializedName("specId") var specId: String? = "",
        @SerializedName("templateId") var templateId: String? = "",
        @SerializedName("huodongzuopinmobanId") var huodongzuopinmobanId: String? = "") : Parcelable {
    /**
     * Zero flags mean no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
