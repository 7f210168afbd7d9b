/*
 * Result with a message, a code and a boolean flag, written to a Parcel by hand with the flag
 * stored as an int.
 */
package com.garlanex.app.util.http

import android.os.Parcel
import android.os.Parcelable

@platform.parcel.annotations.ParcelableEvent
data class NewAbConfigData(
    //    消息
    var msg: String = "OK",
    var code: Int = 0,
    var data: Boolean = false
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(msg)
        dest.writeInt(code)
        // The flag travels as an int: true is 1 and false is 0.
        dest.writeInt(if (data) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewAbConfigData> = NewAbConfigDataCreator()
    }

    class NewAbConfigDataCreator : Parcelable.Creator<NewAbConfigData> {
        override fun createFromParcel(parcel: Parcel): NewAbConfigData {
            // Any nonzero int reads back as true; the read order matches writeToParcel.
            return NewAbConfigData(parcel.readString()!!, parcel.readInt(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<NewAbConfigData?> {
            return arrayOfNulls(size)
        }
    }
}
