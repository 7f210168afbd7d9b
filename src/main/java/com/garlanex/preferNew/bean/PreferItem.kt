/*
 * Parcels one preference item with non-null fields: an int count, a boolean written as 1 or 0, and
 * ten strings. Prefer writes each item through writeToParcel and reads it back with CREATOR, so
 * both must keep the same field order.
 */
package com.garlanex.preferNew.bean

import android.os.Parcel
import android.os.Parcelable


data class PreferItem(
  val children_count: Int,
  val create_time: String,
  val desc: String,
  val has_children: Boolean,
  val id: String,
  val img_url: String,
  val name: String,
  val pid: String,
  val sort: String,
  val status: String,
  val type: String,
  val update_time: String
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeInt(children_count)
      writeString(create_time)
      writeString(desc)
      writeInt(if (has_children) 1 else 0)
      writeString(id)
      writeString(img_url)
      writeString(name)
      writeString(pid)
      writeString(sort)
      writeString(status)
      writeString(type)
      writeString(update_time)
    }
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<PreferItem> {
      override fun createFromParcel(parcel: Parcel): PreferItem = with(parcel) {
        PreferItem(
          readInt(),
          readString()!!,
          readString()!!,
          readInt() != 0,
          readString()!!,
          readString()!!,
          readString()!!,
          readString()!!,
          readString()!!,
          readString()!!,
          readString()!!,
          readString()!!
        )
      }

      override fun newArray(size: Int): Array<PreferItem?> = arrayOfNulls(size)
    }
  }
}
