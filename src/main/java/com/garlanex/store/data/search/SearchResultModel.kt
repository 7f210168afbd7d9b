/*
 * Holds one page of search results: paging counts, templates, suggestions and a recommendation
 * flag. It copies itself to and from an Android Parcel by hand. writeToParcel writes the fields in
 * a fixed order, and Creator.createFromParcel reads them back in that same order, so the two must
 * always change together. Each nullable list is written as a presence int, then its size, then
 * each element. CREATOR exposes the reader to the framework.
 */
package com.garlanex.store.data.search

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.garlanex.store.data.Template
import platform.parcel.annotations.ParcelableEvent

/**
 * 搜索更多
 */
@ParcelableEvent
data class SearchResultModel(
    val request_id: String?,
    val ops_request_misc: String?,
    val perPage: Int,
    val pageNum: Int,
    val total: Int,
    val actualTotal: Long,
    val totalPageNum: Int,
    val templates: MutableList<Template>?,
    val suggestions: MutableList<Suggestions>?,
    val is_recommendation: Boolean=false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This sequence is the wire format; reordering writes here without matching reads in
     * createFromParcel shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(request_id)
        parcel.writeString(ops_request_misc)
        parcel.writeInt(perPage)
        parcel.writeInt(pageNum)
        parcel.writeInt(total)
        parcel.writeLong(actualTotal)
        parcel.writeInt(totalPageNum)
        // Writes 1, the size, then each element, or only 0 for null. Two templates write 1, 2,
        // then each template's data; an empty list writes 1, 0 and reads back as an empty list,
        // not null.
        if (templates != null) {
            parcel.writeInt(1)
            parcel.writeInt(templates.size)
            templates.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (suggestions != null) {
            parcel.writeInt(1)
            parcel.writeInt(suggestions.size)
            suggestions.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // The Boolean travels as an int, and any non-zero value reads back as true.
        parcel.writeInt(if (is_recommendation) 1 else 0)
    }

    class Creator : Parcelable.Creator<SearchResultModel> {
        override fun createFromParcel(parcel: Parcel): SearchResultModel {
            val request_id = parcel.readString()
            val ops_request_misc = parcel.readString()
            val perPage = parcel.readInt()
            val pageNum = parcel.readInt()
            val total = parcel.readInt()
            val actualTotal = parcel.readLong()
            val totalPageNum = parcel.readInt()
            // A non-zero flag means a list follows; the size read next presizes the ArrayList and
            // sets how many templates are read.
            val templates: MutableList<Template>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<Template>(size).apply {
                    repeat(size) {
                        // Each template consumes its own data from the parcel, so the next read
                        // starts right after it.
                        add(parcelableCreator<Template>().createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val suggestions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<Suggestions>(size).apply {
                    repeat(size) {
                        add(Suggestions.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            // This is the last value read, matching the last value written.
            val is_recommendation = parcel.readInt() != 0
            return SearchResultModel(
                request_id,
                ops_request_misc,
                perPage,
                pageNum,
                total,
                actualTotal,
                totalPageNum,
                templates,
                suggestions,
                is_recommendation
            )
        }

        override fun newArray(size: Int): Array<SearchResultModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultModel> = Creator()
    }

}
