/*
 * Describes a category node that Gson can fill from JSON and that can cross Android component
 * boundaries as a Parcel, with child categories nested recursively. writeToParcel emits the fields
 * in a fixed order and puts a 1 or 0 int before each nullable object. Creator.createFromParcel
 * reads them back in exactly that order, so the two methods must change together. Nested
 * CategoryExtra, CategoryTag and child Category values are rebuilt through their CREATOR objects.
 */
package com.garlanex.store.data.search

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.garlanex.store.data.Tip
import com.garlanex.store.data.TrackProperties
import platform.parcel.annotations.ParcelableEvent

/**
 * 分类
 */
@ParcelableEvent
data class Category(
    val id: Int = 0,
    val name: String = "",
    val alias: String = "",
    @SerializedName("app_url")
    val url: String = "",
    val has_tips: Boolean = false,
    val tips: Tip? = null,
    val track: TrackProperties? = null,
    val extra: CategoryExtra? = null,
    @SerializedName("children")
    val secondaryCategories: MutableList<Category>? = null,
    val type: String = "",
    val tag: CategoryTag = CategoryTag(0, "all", "spec", "全部", 0)
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.name)
        dest.writeString(this.alias)
        dest.writeString(this.url)
        // Booleans travel as ints, 1 for true and 0 for false.
        dest.writeInt(if (this.has_tips) 1 else 0)
        // Each nullable object gets a presence flag first. A null writes a lone 0 and nothing
        // else, so the reader must check the flag before reading the object's own fields.
        if (tips != null) {
            dest.writeInt(1)
            tips.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (track != null) {
            dest.writeInt(1)
            track.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (extra != null) {
            dest.writeInt(1)
            extra.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // Children are written as flag, count, then each child's full layout recursively. Two
        // children give 1, 2, child one, child two. An empty list writes 1, 0 and comes back as an
        // empty list rather than null.
        if (secondaryCategories != null) {
            dest.writeInt(1)
            dest.writeInt(secondaryCategories.size)
            secondaryCategories.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.type)
        // tag is non-null, so it is written with no flag and read back unconditionally.
        tag.writeToParcel(dest, 0)
    }

    class Creator : Parcelable.Creator<Category> {
        override fun createFromParcel(source: Parcel): Category {
            val id = source.readInt()
            // The !! throws if a null string is read; the non-null String fields mean the write
            // side always stores a string here.
            val name = source.readString()!!
            val alias = source.readString()!!
            val app_url = source.readString()!!
            val hasTips = source.readInt() != 0
            val tip = if (source.readInt() != 0) {
                // Checking the flag keeps the read position aligned; without it, the next field's
                // data would be read as Tip data.
                parcelableCreator<Tip>().createFromParcel(source)
            } else null
            val track = if (source.readInt() != 0) {
                parcelableCreator<TrackProperties>().createFromParcel(source)
            } else null
            val extra = if (source.readInt() != 0) {
                CategoryExtra.CREATOR.createFromParcel(source)
            } else null
            val categories = if (source.readInt() != 0) {
                val size = source.readInt()
                val categories = ArrayList<Category>(size)
                for (i in 0 until size) {
                    // This recursion mirrors the recursive write, so nesting depth is bounded only
                    // by the data.
                    categories.add(Category.CREATOR.createFromParcel(source))
                }
                categories
            } else null
            val type = source.readString()!!
            val tag = CategoryTag.CREATOR.createFromParcel(source)
            return Category(
                id = id,
                name = name,
                alias = alias,
                url = app_url,
                has_tips = hasTips,
                tips = tip,
                track = track,
                extra = extra,
                secondaryCategories = categories,
                type = type,
                tag = tag
            )
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = Creator()
    }
}
