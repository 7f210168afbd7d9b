/*
 * Folder record mapped from snake_case JSON by Gson; every field, counts and times included, is
 * kept as a String.
 */
package com.garlanex.works.domain.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation for passing folders between components.
 */
@Parcelize
data class WorkFolder(
	@SerializedName("create_time") val createTime: String,
	@SerializedName("event_total") val eventTotal: String,
	@SerializedName("id") val id: String,
	@SerializedName("name") val name: String,
	@SerializedName("sort_order") val sortOrder: String,
	@SerializedName("uid") val uid: String,
	@SerializedName("update_time") val updateTime: String
) : Parcelable
