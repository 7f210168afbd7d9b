/*
 * Parcelable banner holding an image string and a target URL string.
 */
package com.garlanex.app.presenter.homepage.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class PreferenceBanner(
    val image: String,
    val url: String
): Parcelable {
}
