/*
 * Parcels a preference group whose fields are all nullable. The item list and the nested
 * Preference each get an int presence flag first, so a null value survives the round trip, and
 * CREATOR reads everything back in writeToParcel's order through the nested CREATORs.
 */
package com.garlanex.preferNew.bean

import android.os.Parcel
import android.os.Parcelable


data class Prefer(
  val desc: String? = null,
  val items: List<PreferItem>? = null,
  val preference: Preference? = null,
  val title: String? = null,
  val type: String? = null,
  val type_text: String? = null
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(desc)
      // The layout is flag 1, then the item count, then each item; a null list writes only flag 0.
      items?.let {
        writeInt(1)
        writeInt(it.size)
        it.forEach {
          it.writeToParcel(parcel, 0)
        }
      } ?: writeInt(0)
      preference?.let {
        writeInt(1)
        it.writeToParcel(parcel, 0)
      } ?: writeInt(0)
      writeString(title)
      writeString(type)
      writeString(type_text)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Prefer> = object : Parcelable.Creator<Prefer> {
      override fun createFromParcel(parcel: Parcel): Prefer = with(parcel) {
        Prefer(
          readString(),
          if (readInt() != 0) {
            mutableListOf<PreferItem>().apply {
              (1..readInt()).forEach {
                add(PreferItem.CREATOR.createFromParcel(parcel))
              }
            }
          } else
            null,
          if (readInt() != 0)
            Preference.CREATOR.createFromParcel(parcel)
          else
            null,
          readString(),
          readString(),
          readString()
        )
      }

      override fun newArray(size: Int): Array<Prefer?> {
        return arrayOfNulls(size)
      }

    }
  }

}
