/*
 * Parcels an optional list of CouponUsedInfo: a 0 flag for null, or 1 followed by the count and
 * each item written by its own writeToParcel. The CREATOR reads the flag and then repeats the item
 * read count times.
 */
package com.garlanex.store.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class CouponUsed(
        val coupons: List<CouponUsedInfo>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CouponUsed> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // a 0/1 presence flag, then the list size and items
            CouponUsed(if (readInt() == 0) null else {
                ArrayList<CouponUsedInfo>().apply {
                    // The count read here decides how many items are consumed, so it must equal
                    // the number of items written after it.
                    repeat(parcel.readInt()) { _ ->
                        add(parcelableCreator<CouponUsedInfo>().createFromParcel(parcel))
                    }
                }
            })
        }

        override fun newArray(size: Int) = arrayOfNulls<CouponUsed>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (coupons != null) {
            writeInt(1)
            writeInt(coupons.size)
            for (info in coupons) {
                info.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
    }
}
