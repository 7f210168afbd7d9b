/*
 * Wraps one PreferenceListEntity that Gson reads from the JSON key "data".
 */
package com.garlanex.store.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * data may be null, which covers a response without that key.
 */
@Parcelize
data class PreferenceData(@SerializedName("data")
                          val data: PreferenceListEntity?) : Parcelable
