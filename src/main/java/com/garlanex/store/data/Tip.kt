package com.garlanex.store.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The badge of a category or column: type "text" shows [value]'s text, any other its image. */
@Parcelize
data class Tip(val type: String?, val value: TipDetail?) : Parcelable
