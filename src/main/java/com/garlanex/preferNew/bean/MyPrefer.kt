/*
 * Packs a login flag, a scene string and a show flag into a Parcel, and CREATOR rebuilds the
 * object by reading them back in the same order.
 */
package com.garlanex.preferNew.bean

import android.os.Parcel
import android.os.Parcelable


data class MyPrefer(
  val has_login: Boolean = false,
  val scene: String = "",
  val show: Boolean = false
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeInt(if (has_login) 1 else 0)
      writeString(scene)
      writeInt(if (show) 1 else 0)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<MyPrefer> = object : Parcelable.Creator<MyPrefer> {
      override fun createFromParcel(parcel: Parcel): MyPrefer =
        with(parcel) {
          // scene was written non-null, so the !! holds as long as the reads follow the write
          // order.
          MyPrefer(readInt() != 0, readString()!!, readInt() != 0)
        }

      override fun newArray(size: Int): Array<MyPrefer?> {
        return arrayOfNulls(size)
      }

    }
  }

}
