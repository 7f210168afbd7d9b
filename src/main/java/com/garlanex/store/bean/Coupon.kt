/*
 * Wraps an optional UserCoupon in a parcel: writeToParcel writes 1 and then the nested object's
 * own encoding, or just 0 when it is null. The CREATOR mirrors this by reading the flag first.
 */
package com.garlanex.store.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class Coupon(
        val user_coupon: UserCoupon?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Coupon> {
        /**
         * Any non-zero flag counts as present, so only 0 gives a null coupon.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // a leading 0/1 flag marks whether the coupon is present
            Coupon(if (readInt() != 0) parcelableCreator<UserCoupon>().createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int) = arrayOfNulls<Coupon>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (user_coupon != null) {
            writeInt(1)
            user_coupon.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
    }
}
