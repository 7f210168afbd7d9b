/*
 * Parcels two nullable tracking strings in a fixed order, and CREATOR reads them back in that same
 * order.
 */
package com.garlanex.preferNew.bean

import android.os.Parcel
import android.os.Parcelable


data class PreferTrackInfo(

  var template_preference_1: String? = null,
  var template_preference_2: String? = null
) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.run {
      writeString(template_preference_1)
      writeString(template_preference_2)
    }
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PreferTrackInfo> = object : Parcelable.Creator<PreferTrackInfo> {
      override fun createFromParcel(parcel: Parcel): PreferTrackInfo {
        return PreferTrackInfo(
          parcel.readString(),
          parcel.readString()

        )
      }

      override fun newArray(size: Int): Array<PreferTrackInfo?> {
        return arrayOfNulls(size)
      }

    }

  }
}
