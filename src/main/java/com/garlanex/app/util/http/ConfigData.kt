/*
 * Config values with defaults for a price text, a free-use count text and a VIP date tip number,
 * written to a Parcel field by field.
 */
package com.garlanex.app.util.http

import android.os.Parcel
import android.os.Parcelable

@platform.parcel.annotations.ParcelableEvent
data class ConfigData(
    var lowerCaseMoney: String = "￥13",
    var useForFree: String = "3",
    var vipDateTips: Int = 7
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lowerCaseMoney)
        dest.writeString(useForFree)
        dest.writeInt(vipDateTips)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigData> = ConfigDataCreator()
    }

    class ConfigDataCreator : Parcelable.Creator<ConfigData> {
        override fun createFromParcel(parcel: Parcel): ConfigData {
            // Reads in the same order as writeToParcel, two strings then an int; a null string
            // throws.
            return ConfigData(parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<ConfigData?> {
            return arrayOfNulls(size)
        }
    }
}
