/*
 * Parcels two optional lists, all and unclaimed, one after the other. For each list, writeToParcel
 * writes a presence flag and, when the list is present, its size and then each item's own
 * encoding. The CREATOR reads these pieces in the same order, so the first list must be fully
 * consumed before the second flag is read. A null list and an empty list stay distinct.
 */
package com.garlanex.store.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class CouponList(
        val all: List<All>?,
        val unclaimed: List<Unclaimed>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CouponList> {

        override fun createFromParcel(parcel: Parcel): CouponList {
            // each list: a 0/1 presence flag, then its size and items
            return with(parcel) {
                // For example, a parcel of 1, 2, item, item, 0 gives all with two items and
                // unclaimed as null.
                CouponList(if (parcel.readInt() == 0) null else {
                    ArrayList<All>().apply {
                        repeat(parcel.readInt()) { _ ->
                            add(parcelableCreator<All>().createFromParcel(parcel))
                        }
                    }
                }, if (parcel.readInt() == 0) null else {
                    ArrayList<Unclaimed>().apply {
                        repeat(parcel.readInt()) { _ ->
                            add(parcelableCreator<Unclaimed>().createFromParcel(parcel))
                        }
                    }
                })
            }
        }

        override fun newArray(size: Int): Array<CouponList?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // An empty list still writes 1 and then a size of 0, so it comes back as an empty
            // list, not null.
            if (all != null) {
                writeInt(1)
                writeInt(all.size)
                for (item in all) {
                    item.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
            if (unclaimed != null) {
                writeInt(1)
                writeInt(unclaimed.size)
                for (item in unclaimed) {
                    item.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
        }
    }


}
