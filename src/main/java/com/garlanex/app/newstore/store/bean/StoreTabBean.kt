/*
 * Holds one store tab's six string fields, filled from JSON keys by Gson and passed between
 * Android components as a Parcelable. The parcel constructor and writeToParcel must handle the
 * fields in the same order, or values end up in the wrong properties.
 */
package com.garlanex.app.newstore.store.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreTabBean(
        @SerializedName("id")
        var id: String? = "",
        @SerializedName("mark")
        var mark: String? = "",
        @SerializedName("name")
        var name: String? = "",
        @SerializedName("parent_alias")
        var parentAlias: String? = "",
        @SerializedName("alias")
        var alias: String? = "",
        @SerializedName("category_id")
        var categoryId: String? = ""

):Parcelable {
        /**
         * Reads the six strings back in the order writeToParcel writes them. A null written for a
         * field is read back as null, not as the "" default.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        /**
         * Writes the fields in declaration order, matching the parcel constructor above. Adding a
         * field means adding it at the same position in both places.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(mark)
                parcel.writeString(name)
                parcel.writeString(parentAlias)
                parcel.writeString(alias)
                parcel.writeString(categoryId)
        }

        /**
         * Returns 0 because the parcel carries only strings and no file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android rebuilds instances through this companion, which must be named CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<StoreTabBean> {
                override fun createFromParcel(parcel: Parcel): StoreTabBean {
                        return StoreTabBean(parcel)
                }

                override fun newArray(size: Int): Array<StoreTabBean?> {
                        return arrayOfNulls(size)
                }
        }

}
