/*
 * Holds one membership package, filled from JSON through Gson keys. unitPrice and selected have no
 * JSON key and are local fields. Parcelable is implemented by hand: writeToParcel writes the ten
 * fields in declaration order, the parcel constructor reads them back in that same order, and
 * CREATOR connects the two for the framework.
 */
package com.garlanex.app.store.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MemberPackageModel(
    @SerializedName("customer_vip_package_id")
    var packageId: String? = "",
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("quantity")
    var quantity: Int = 0,
    @SerializedName("total")
    var total: String? = "",
    @SerializedName("real_total")
    var realTotal: String? = "",
    @SerializedName("corner")
    var corner: String? = "",
    @SerializedName("corner_text")
    var cornerText: String? = "",
    @SerializedName("contract_trial_day")
    var tryDay: String? = "",
    var unitPrice: Int = 0,
    var selected: Boolean = false
) : Parcelable {
    /**
     * Reads must mirror writeToParcel exactly, since adding, removing or swapping a field on one
     * side only shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageId)
        parcel.writeString(name)
        parcel.writeInt(quantity)
        parcel.writeString(total)
        parcel.writeString(realTotal)
        parcel.writeString(corner)
        parcel.writeString(cornerText)
        parcel.writeString(tryDay)
        parcel.writeInt(unitPrice)
        // Booleans travel as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberPackageModel> {
        override fun createFromParcel(parcel: Parcel): MemberPackageModel {
            return MemberPackageModel(parcel)
        }

        override fun newArray(size: Int): Array<MemberPackageModel?> {
            return arrayOfNulls(size)
        }
    }


}
