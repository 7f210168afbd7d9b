/*
 * Parcelable page metadata: current page, page size, item total and page count.
 */
package com.garlanex.recyclebin.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Pagination(
        val page: Int,
        val pageSize: Int,
        val total: Int,
        val totalPage: Int
) : Parcelable
