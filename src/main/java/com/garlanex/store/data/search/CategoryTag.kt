/*
 * Holds a category tag with an id, alias, type, name and an optional parent category id mapped
 * from the "parent_id" JSON key. It is parcelled by writeToParcel and rebuilt by
 * Creator.createFromParcel in the same field order.
 */
package com.garlanex.store.data.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class CategoryTag(
    val id: Int,
    val alias: String,
    val type: String,
    val name: String,
    @SerializedName("parent_id")
    val categoryId: Int?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.alias)
        dest.writeString(this.type)
        dest.writeString(this.name)
        // categoryId is null-flagged: a value of 5 writes 1 then 5, and null writes just 0.
        if (categoryId != null) {
            dest.writeInt(1)
            dest.writeInt(categoryId)
        } else {
            dest.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<CategoryTag> {
        /**
         * Kotlin evaluates named arguments in source order, so the reads run in the same order as
         * the writes. Reordering these arguments would misalign the parcel.
         */
        override fun createFromParcel(source: Parcel): CategoryTag = CategoryTag(
            id = source.readInt(),
            alias = source.readString()!!,
            type = source.readString()!!,
            name = source.readString()!!,
            categoryId = if (source.readInt() != 0) source.readInt() else null
        )

        override fun newArray(size: Int): Array<CategoryTag?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryTag> = Creator()
    }
}
