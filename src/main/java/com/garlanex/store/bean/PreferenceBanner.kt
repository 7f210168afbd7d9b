/*
 * Pairs a banner image with a URL as a Parcelable.
 */
package com.garlanex.store.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class PreferenceBanner(val img:String,
                       val url:String):Parcelable
