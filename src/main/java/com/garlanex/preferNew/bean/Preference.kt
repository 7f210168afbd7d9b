/*
 * Holds one preference record and turns it into an Android Parcel and back. writeToParcel writes
 * the twelve fields in constructor order, and CREATOR.createFromParcel reads them back in the same
 * order. The two sequences must stay in step, or the fields come back swapped or misread.
 */
package com.garlanex.preferNew.bean

import android.os.Parcel
import android.os.Parcelable

import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class Preference constructor(val children_count: Int,
                                  val create_time: String,
                                  val desc: String,
                                  val has_children: Boolean,
                                  val id: String,
                                  val img_url: String,
                                  val name: String,
                                  val pid: String,
                                  val sort: String,
                                  val status: String,
                                  val type: String,
                                  val update_time: String) : Parcelable {
    /**
     * Returns 0 because no field is a file descriptor or other special object that needs a flag.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(children_count)
        dest.writeString(create_time)
        dest.writeString(desc)
        // The Boolean travels as an int. The reader treats any nonzero value as true, so 1 gives
        // true and 0 gives false.
        dest.writeInt(if (has_children) 1 else 0)
        dest.writeString(id)
        dest.writeString(img_url)
        dest.writeString(name)
        dest.writeString(pid)
        dest.writeString(sort)
        dest.writeString(status)
        dest.writeString(type)
        dest.writeString(update_time)
    }


    companion object CREATOR : Parcelable.Creator<Preference> {
        /**
         * Every string read is asserted non-null with !!, so a parcel that holds a null string
         * throws here instead of building a Preference.
         */
        override fun createFromParcel(parcel: Parcel): Preference {
            return Preference(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        /**
         * Gives an array of the requested size filled with nulls, for the Parcelable framework to
         * fill.
         */
        override fun newArray(size: Int): Array<Preference?> {
            return arrayOfNulls(size)
        }
    }



}
