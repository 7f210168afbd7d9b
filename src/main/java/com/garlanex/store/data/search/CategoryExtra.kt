/*
 * Carries optional layout settings for a category, a column count and a waterfall flag. Each field
 * is parcelled behind its own presence flag.
 */
package com.garlanex.store.data.search

import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class CategoryExtra(
    val column: Int?,
    val isWaterfall: Boolean?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (column != null) {
            dest.writeInt(1)
            dest.writeInt(column)
        } else {
            dest.writeInt(0)
        }

        // A non-null isWaterfall writes two ints: false becomes 1, 0 and true becomes 1, 1. Null
        // writes a single 0.
        if (isWaterfall != null) {
            dest.writeInt(1)
            dest.writeInt(if (isWaterfall) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<CategoryExtra> {
        override fun createFromParcel(source: Parcel): CategoryExtra {
            // Reads mirror the writes: flag first, then the value only when the flag is non-zero.
            val column = if (source.readInt() != 0) source.readInt() else null
            val waterfall = if (source.readInt() != 0) source.readInt() != 0 else null
            return CategoryExtra(
                column = column,
                isWaterfall = waterfall
            )
        }

        override fun newArray(size: Int): Array<CategoryExtra?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryExtra> = Creator()
    }
}
