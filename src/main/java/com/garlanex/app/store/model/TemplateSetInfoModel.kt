/*
 * Carries template filter choices that Gson fills from JSON and that Android can pass between
 * components as a Parcel. A Parcel holds no keys, so writeToParcel and the Parcel constructor must
 * handle the ten fields in the same order.
 */
package com.garlanex.app.store.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class TemplateSetInfoModel(
        @SerializedName("industry_1") var industry1: String? = "",
        @SerializedName("industry_2") var industry2: String? = "",
        @SerializedName("industry_3") var industry3: String? = "",
        @SerializedName("function_1") var function1: String? = "",
        @SerializedName("function_2") var function2: String? = "",
        @SerializedName("color") var color: String? = "",
        @SerializedName("style") var style: String? = "",
        @SerializedName("price") var price: String? = "",
        @SerializedName("auto_filter") var autoFilter: Boolean = false,
        @SerializedName("order") var order: String? = ""
) : Parcelable {
    /**
     * Reads the fields back in the order writeToParcel wrote them; the Boolean arrives as an Int,
     * so 1 gives true and any other value gives false.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            source.readString()
    )

    override fun describeContents() = 0

    /**
     * A null string field is written as null and comes back null, not as the empty default.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(industry1)
        writeString(industry2)
        writeString(industry3)
        writeString(function1)
        writeString(function2)
        writeString(color)
        writeString(style)
        writeString(price)
        // Stored as 1 for true and 0 for false, which matches the check in the Parcel constructor.
        writeInt((if (autoFilter) 1 else 0))
        writeString(order)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, the name Android looks up to rebuild a
         * Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateSetInfoModel> = object : Parcelable.Creator<TemplateSetInfoModel> {
            override fun createFromParcel(source: Parcel): TemplateSetInfoModel = TemplateSetInfoModel(source)
            override fun newArray(size: Int): Array<TemplateSetInfoModel?> = arrayOfNulls(size)
        }
    }
}
