/*
 * Carries one integer amount through Android parcels: writeToParcel stores it as a single int and
 * the CREATOR rebuilds an Action from that int.
 */
package com.garlanex.store.bean

import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class Action(
        val amount: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Action> {

        override fun createFromParcel(parcel: Parcel): Action {
            // This must read exactly the one int that writeToParcel wrote, or later reads on the
            // same parcel would shift.
            return Action(parcel.readInt())
        }

        override fun newArray(size: Int): Array<Action?> {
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
