/*
 * Carries an optional Popup: the parcel holds 1 followed by the popup's own encoding, or a lone 0
 * for null. The CREATOR reads the flag before deciding whether to rebuild the popup.
 */
package com.garlanex.store.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class CouponDialog(
        val popup: Popup?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CouponDialog> {
        /**
         * For example, a parcel starting with 0 yields CouponDialog(null) and consumes only that
         * one int.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // a leading 0/1 flag marks whether the popup is present
            CouponDialog(if (readInt() != 0) parcelableCreator<Popup>().createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int) = arrayOfNulls<CouponDialog>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (popup != null) {
            writeInt(1)
            popup.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
    }
}
