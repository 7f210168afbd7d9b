/*
 * Parcelable loading event holding progress and size, defaulting to 0 and 1.
 */
package com.garlanex.app.store.event

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class LoadingProgressEvent(
        var progress: Int? = 0,
        var size: Int? = 1) : Parcelable
