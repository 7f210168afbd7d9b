/*
 * Parcelable tip with a url, text and two color strings, each nullable.
 */
package com.garlanex.store.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TipDetail(val url: String?, val text: String?, val bg_color: String?, val font_color: String?) : Parcelable
