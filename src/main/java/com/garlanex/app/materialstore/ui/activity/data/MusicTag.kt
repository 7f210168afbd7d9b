/*
 * Parcelable tag entry, so it can travel in Intents or Bundles.
 */
package com.garlanex.app.materialstore.ui.activity.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MusicTag(
    val id: String,
    val alias: String,
    val name: String
) : Parcelable
