/*
 * Pairs a name with its Content so both can be parcelled together.
 */
package com.garlanex.store.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Resource (
	val content: Content,
	val name: String
) : Parcelable
