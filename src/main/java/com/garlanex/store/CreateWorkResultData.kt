/*
 * Flattens fifteen fields into an Android Parcel and rebuilds them. writeToParcel and
 * ParcelCreator must walk the same sequence, with EditorInfo's two strings embedded after content.
 */
package com.garlanex.store

import android.os.Parcel
import android.os.Parcelable
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class CreateWorkResultData(
        val category: Int,
        val content: String,
        val editorInfo: EditorInfo,
        val editorVersion: Int,
        val eventType: String,
        val pageHeight: Int,
        val pageWidth: Int,
        val secondaryCategory: Int,
        val specId: Int,
        val storeCategoryId: Int,
        val title: String,
        val uid: Int,
        val version: Int,
        val viewerUrl: String,
        val worksId: String
):Parcelable{
    override fun describeContents() = 0

    /**
     * Any write that is added, removed or reordered here must be mirrored in createFromParcel, or
     * every later read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(category)
        parcel.writeString(content)
        // No length or null marker comes before these strings, so EditorInfo.CREATOR reads exactly
        // two values at this point.
        editorInfo.writeToParcel(parcel,0)
        parcel.writeInt(editorVersion)
        parcel.writeString(eventType)
        parcel.writeInt(pageHeight)
        parcel.writeInt(pageWidth)
        parcel.writeInt(secondaryCategory)
        parcel.writeInt(specId)
        parcel.writeInt(storeCategoryId)
        parcel.writeString(title)
        parcel.writeInt(uid)
        parcel.writeInt(version)
        parcel.writeString(viewerUrl)
        parcel.writeString(worksId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateWorkResultData> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<CreateWorkResultData> {
        override fun createFromParcel(`in`: Parcel): CreateWorkResultData {
            // Arguments follow the write order. A null string read from a misaligned parcel makes
            // !! throw NullPointerException.
            return CreateWorkResultData(`in`.readInt(),`in`.readString()!!,EditorInfo.CREATOR.createFromParcel(`in`),`in`.readInt(),`in`.readString()!!,`in`.readInt(),`in`.readInt(),`in`.readInt(),`in`.readInt(),`in`.readInt(),`in`.readString()!!,`in`.readInt(),`in`.readInt(),`in`.readString()!!,`in`.readString()!!)
        }

        override fun newArray(size: Int): Array<CreateWorkResultData?> {
            return arrayOfNulls(size)
        }
    }
}
