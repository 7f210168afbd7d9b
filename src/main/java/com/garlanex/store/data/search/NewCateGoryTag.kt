/*
 * Parcelable tag with an optional count, id and name, plus an isSelected flag that defaults to
 * false.
 */
package com.garlanex.store.data.search

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewCateGoryTag(
    var cnt: Int? = null,
    var id: String? = null,
    var name: String? = null,
    var isSelected: Boolean = false
) : Parcelable
