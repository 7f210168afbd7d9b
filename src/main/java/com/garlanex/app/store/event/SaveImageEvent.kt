/*
 * Parcelable event carrying only an image-save type string.
 */
package com.garlanex.app.store.event

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class SaveImageEvent(
        var type: String) : Parcelable
