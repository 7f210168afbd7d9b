/*
 * Wraps a nullable list of top-level preference entries together with a selected level, mapped
 * through Gson field names.
 */
package com.garlanex.store.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PreferenceListEntity (
	@SerializedName("list")
	val list: MutableList<PreferenceListData>?,
	@SerializedName("selectedLevel")
	val selectedLevel: Int
) : Parcelable
