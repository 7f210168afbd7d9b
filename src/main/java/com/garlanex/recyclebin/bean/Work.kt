/*
 * Parcelable recycle-bin entry with thumbnail, title, remaining-days text and the works_id
 * reported on selection.
 */
package com.garlanex.recyclebin.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Work(
        val left_days: Int,
        val left_days_text: String?,
        val thumb: String?,
        val title: String?,
        val uid: String?,
        val works_id: String?
) : Parcelable
