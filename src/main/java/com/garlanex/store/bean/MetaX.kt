/*
 * Parcelable wrapper around a single ActionX, with parcel code generated by @Parcelize.
 */
package com.garlanex.store.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MetaX(
        val action: ActionX
) : Parcelable
