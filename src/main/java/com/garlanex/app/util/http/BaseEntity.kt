/*
 * Response holder with a data string and a code, which default to empty and -1. Gson fills it
 * through its serialized names, and it is written to and read from a Parcel by hand.
 */
package com.garlanex.app.util.http

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@platform.parcel.annotations.ParcelableEvent
data class BaseEntity(
    /**
     * data
     */
    @SerializedName("data")
    val data: String = "",
    /**
     * code
     */
    @SerializedName("code")
    val code: Int = -1
) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(data)
        dest.writeInt(code)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseEntity> = BaseEntityCreator()
    }

    class BaseEntityCreator : Parcelable.Creator<BaseEntity> {
        override fun createFromParcel(parcel: Parcel): BaseEntity {
            // Reads must follow the write order, string then int; a null string here throws.
            return BaseEntity(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<BaseEntity?> {
            return arrayOfNulls(size)
        }
    }
}
