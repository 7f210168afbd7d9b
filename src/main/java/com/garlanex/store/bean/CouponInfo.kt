/*
 * Sends two strings, amount then amount_yuan, through a parcel, and the CREATOR reads them back in
 * the same order.
 */
package com.garlanex.store.bean

import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class CouponInfo(
        val amount: String,
        val amount_yuan: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CouponInfo> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Swapping these reads would quietly exchange the two values, because both are strings
            // and nothing checks which is which.
            CouponInfo(readString()!!,readString()!!)
        }

        override fun newArray(size: Int): Array<CouponInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(amount)
        writeString(amount_yuan)
    }
}
