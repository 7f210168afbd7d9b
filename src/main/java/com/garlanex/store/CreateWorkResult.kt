/*
 * Parcelable result holding a status code, a message and a payload that may be null.
 */
package com.garlanex.store

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CreateWorkResult(var code: Int, var data: CreateWorkResultData?,
                            var msg: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
}
