/*
 * Wraps an all-free flag and an optional list of MaterialPurchase items in a hand-written
 * Parcelable. The list is written as a presence marker, then its size, then each item inline, and
 * the creator reads them back in that order. A null list comes back as null, while an empty list
 * comes back as an empty list.
 */
package com.common.base.router.services.templates

import android.os.Parcel
import android.os.Parcelable

data class MaterialsPurchaseModel(
    val if_all_free: Int,
    val payList: List<MaterialPurchase>?
):Parcelable{

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialsPurchaseModel> = MaterialsPurchaseModelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if_all_free)
        // Example: a list of two items is written as marker 1, size 2, then two MaterialPurchase
        // records; a null list is only marker 0.
        payList?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach {
                // Items carry no type header, so they must be read with MaterialPurchase.CREATOR
                // rather than readParcelable.
                it.writeToParcel(parcel,0)
            }
        }?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    class MaterialsPurchaseModelCreator : Parcelable.Creator<MaterialsPurchaseModel> {
        override fun createFromParcel(parcel: Parcel): MaterialsPurchaseModel {
            val ifAllFree = parcel.readInt()
            // a non-zero marker means the list was written, followed by its size and items
            val list = if (parcel.readInt() != 0) {
                val listSize = parcel.readInt()
                // Presized with the written count, so the list grows no further while the items
                // are read.
                val items = ArrayList<MaterialPurchase>(listSize)
                repeat(listSize){
                    items.add(MaterialPurchase.CREATOR.createFromParcel(parcel))
                }
                items
            } else {
                null
            }
            return MaterialsPurchaseModel(
                ifAllFree,
                list
            )
        }

        override fun newArray(size: Int): Array<MaterialsPurchaseModel?> {
            return arrayOfNulls(size)
        }
    }
}
