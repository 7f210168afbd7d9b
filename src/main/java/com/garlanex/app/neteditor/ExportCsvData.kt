/*
 * Parcelable holder of three export strings, written and read by hand so it can pass between
 * Android components.
 */
package com.garlanex.app.neteditor

import android.os.Parcel
import android.os.Parcelable

import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class ExportCsvData(val content: String, val format: String, val type: String) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order content, format, type must match the read order in createFromParcel, or the
     * fields come back swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(content)
        writeString(format)
        writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExportCsvData> = object : Parcelable.Creator<ExportCsvData> {
            override fun createFromParcel(source: Parcel): ExportCsvData = ExportCsvData(
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<ExportCsvData?> = arrayOfNulls(size)
        }
    }
}
