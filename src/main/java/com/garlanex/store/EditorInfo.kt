/*
 * Parcels two strings, type then url. CreateWorkResultData embeds it inline by calling
 * writeToParcel and CREATOR directly.
 */
package com.garlanex.store

import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class EditorInfo(
        val type: String,
        val url: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The order, type then url, must match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditorInfo> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<EditorInfo> {
        override fun createFromParcel(`in`: Parcel): EditorInfo {
            // The !! assertions throw if the parcel holds a null string at either slot.
            return EditorInfo(`in`.readString()!!, `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<EditorInfo?> {
            return arrayOfNulls(size)
        }
    }
}
