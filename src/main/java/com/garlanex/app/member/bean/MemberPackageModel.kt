/*
 * Describes a member tier with its id, name, alias and a list of packages, with JSON keys mapped
 * through Gson's SerializedName. Each package can be shallow-cloned and written to and read from
 * an Android Parcel. writeToParcel and Creator.createFromParcel share one field order, so the two
 * must change together. The mutable fields (name, selected, canContract, canTry, customerVipId,
 * alias) can be changed on a package after it is built or cloned.
 */
package com.garlanex.app.member.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import platform.parcel.annotations.ParcelableEvent

/**
 * Only the nested packages are Parcelable; this outer model is not.
 */
data class MemberPackageModel(
    @SerializedName("customer_vip_id")
    val customerVipId: String,

    val name: String?,
    val alias: String,

    @SerializedName("package")
    val memberPackages: List<MemberPackage>
) {

    @ParcelableEvent
    data class MemberPackage(
        @SerializedName("customer_vip_package_id")
        val customerVipPackageId: String,
        var name: String?,
        val quantity: Int?,
        val total: Int?,

        @SerializedName("contract_quantity")
        val contractQuantity: Int?,
        @SerializedName("contract_price")
        val contractPrice: Int?,

        val corner: String?,
        var selected: Boolean = false,
        var canContract: Boolean = false,
        var canTry: Boolean = false ,
        var customerVipId: String = "",
        var alias: String = ""
    ) : Parcelable, Cloneable {

        /**
         * The copy is shallow, but every field is a String, Int or Boolean, so changing selected
         * or name on the copy leaves the original unchanged.
         */
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): MemberPackage {
            return super.clone() as MemberPackage
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {

            // This write order is the parcel format; createFromParcel reads the same fields in the
            // same order.
            parcel.writeString(this.customerVipPackageId)
            parcel.writeString(this.name)

            // Nullable ints are written as a presence flag followed by the value
            if (quantity != null) {
                // A non-null quantity of 3 writes 1 then 3; a null quantity writes only 0, and the
                // reader then skips the value read.
                parcel.writeInt(1)
                parcel.writeInt(this.quantity)
            } else {
                parcel.writeInt(0)
            }
            if (total != null) {
                parcel.writeInt(1)
                parcel.writeInt(this.total)
            } else {
                parcel.writeInt(0)
            }

            if (contractQuantity != null) {
                parcel.writeInt(1)
                parcel.writeInt(this.contractQuantity)
            } else {
                parcel.writeInt(0)
            }
            if (contractPrice != null) {
                parcel.writeInt(1)
                parcel.writeInt(this.contractPrice)
            } else {
                parcel.writeInt(0)
            }

            parcel.writeString(this.corner)
            // Booleans are written as 1 or 0; the reader treats any non-zero int as true.
            parcel.writeInt(if (selected) 1 else 0)
            parcel.writeInt(if (canContract) 1 else 0)
            parcel.writeInt(if (canTry) 1 else 0)
            parcel.writeString(this.customerVipId)
            parcel.writeString(this.alias)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<MemberPackage> {

            override fun createFromParcel(parcel: Parcel): MemberPackage {

                // Kotlin evaluates the arguments left to right, so each presence flag is read
                // before its value. The first and last two strings use !! because their properties
                // are non-null, so the writer never stores null for them.
                return MemberPackage(
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MemberPackage?> {
                return arrayOfNulls(size)
            }
        }

        companion object {

            /**
             * JvmField exposes CREATOR as a plain static field, which is where Android looks for a
             * Parcelable's creator.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<MemberPackage> = Creator()
        }

    }

}
