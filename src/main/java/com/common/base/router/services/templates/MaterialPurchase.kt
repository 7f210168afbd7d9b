package com.common.base.router.services.templates

import android.os.Parcel
import android.os.Parcelable
import com.common.base.template.bean.FreeTemplate

data class MaterialPurchase(
    val copyright_type: Int,
    val copyright_type_alias: String,
    val id: String,
    val name: String,
    val preview: String,
    val price: Price,
    val source: String,
    val type: String,
    val type_name: String,
    var personal: Boolean = true,//默认个人
    var personalPriceIndex: Int = 0,
    var enterprisePriceIndex: Int = 0,
    var free_template: FreeTemplate? = null,
    var editor_type: String? = null

):Parcelable{

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialPurchase> = MaterialPurchaseCreator()
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(copyright_type)
        parcel.writeString(copyright_type_alias)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(preview)
        // Price goes in without a type header, so the reader must call its creator directly at
        // this same position.
        price.writeToParcel(parcel, 0)
        parcel.writeString(source)
        parcel.writeString(type)
        parcel.writeString(type_name)
        // The Boolean is stored as an Int, 1 for personal and 0 otherwise; on reading, any
        // non-zero value counts as true.
        parcel.writeInt(if(personal) 1 else 0)
        parcel.writeInt(personalPriceIndex)
        parcel.writeInt(enterprisePriceIndex)
        // free_template may be null; writeParcelable records that, and readParcelable then returns
        // null.
        parcel.writeParcelable(free_template,flags)
        parcel.writeString(editor_type)
    }


    class MaterialPurchaseCreator : Parcelable.Creator<MaterialPurchase> {
        override fun createFromParcel(parcel: Parcel): MaterialPurchase {
            // Reads follow writeToParcel field for field; each non-null assertion throws if that
            // string slot holds null.
            return MaterialPurchase(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                priceCreator.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readParcelable(MaterialPurchase::class.java.classLoader),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MaterialPurchase?> {
            return arrayOfNulls(size)
        }
    }

}

/** The CREATOR that @Parcelize gives Price (Kotlin code cannot name it directly). */
@Suppress("UNCHECKED_CAST")
private val priceCreator: Parcelable.Creator<Price> =
    Price::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Price>
