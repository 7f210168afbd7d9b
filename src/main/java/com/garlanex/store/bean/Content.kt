/*
 * Moves three strings through a parcel in a fixed order (redirect URL, click type, image), and the
 * CREATOR reads them back in that same order to rebuild a Content.
 */
package com.garlanex.store.bean

import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class Content(
        val clickRedirectUrl: String,
        val clickType: String,
        val image: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // A null string in the parcel makes !! throw NullPointerException; writeToParcel never
            // writes one, because all three fields are non-null.
            Content(readString()!!, readString()!!, readString()!!)
        }

        override fun newArray(size: Int) = arrayOfNulls<Content>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(clickRedirectUrl)
        writeString(clickType)
        writeString(image)
    }
}
