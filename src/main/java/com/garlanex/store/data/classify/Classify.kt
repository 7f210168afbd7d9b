/*
 * Parcelable category node parsed by Gson, renaming app_url, has_tips and children; nodes nest
 * recursively through subClassifies, which the repository walks to merge layout tracking
 * properties.
 */
package com.garlanex.store.data.classify

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.garlanex.store.data.Tip
import com.garlanex.store.data.TrackProperties
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Classify(
    val id: Int,
    val name: String,
    val alias: String,
    @SerializedName("app_url")
    val imageUrl: String?,
    @SerializedName("has_tips")
    val hasTips: Boolean,
    val tips: Tip?,
    val jumpUrl: String,
    val track: TrackProperties?,
    @SerializedName("children")
    val subClassifies: MutableList<Classify>?
) : Parcelable
