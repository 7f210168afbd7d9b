/*
 * Parcelable set of url lists, a thumbnail url and a type; @Parcelize writes the parceling code.
 */
package com.garlanex.app.neteditor

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetDownloadUrlsModel (
        val fullUrls:MutableList<String>,
        val thumbUrl:String,
        val type:String,
        val urls:MutableList<String>
        ): Parcelable {
}
