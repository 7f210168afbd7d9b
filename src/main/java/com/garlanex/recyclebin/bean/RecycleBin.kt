/*
 * Parcelable result for one recycle-bin page, with optional pagination and an optional works list.
 */
package com.garlanex.recyclebin.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecycleBin(
        val pagination: Pagination? = null,
        val works: List<Work>? = null
) : Parcelable
