/*
 * Carries begin_term, end_time, term and a type string as a Parcelable built by @Parcelize.
 */
package com.garlanex.store.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import org.jetbrains.annotations.NotNull

@Parcelize
data class Date(
    val begin_term: Int,
    val end_time: Int,
    val term: Int,
    @NotNull
    val type: String
): Parcelable
