/*
 * Uses the same one-int layout as Action but is a distinct type: writeToParcel stores amount as a
 * single int and the CREATOR reads it back into a new ActionX.
 */
package com.garlanex.store.bean

import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class ActionX(
        val amount: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ActionX> {

        override fun createFromParcel(parcel: Parcel): ActionX {
            return ActionX(parcel.readInt())
        }

        override fun newArray(size: Int): Array<ActionX?> {
            // The array holds nulls until the caller fills each slot.
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(amount)
    }
}
