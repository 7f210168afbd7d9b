/*
 * Holds one search suggestion keyword with its count. It is parcelled as the keyword and then the
 * count, and Creator reads them back in that order.
 */
package com.garlanex.store.data.search

import android.os.Parcel
import android.os.Parcelable
import com.common.base.LogIdProvider
import platform.parcel.annotations.ParcelableEvent

@ParcelableEvent
data class Suggestions(val keyword: String? = null, val cnt: Int = 0) : Parcelable {

	/**
	 * Computed once, on first use, from the keyword, with an empty string in place of null. It is
	 * not written to the parcel, so a rebuilt instance computes it again.
	 */
	private val object_id: String by lazy {
		LogIdProvider.InstanceIdHelper.instance.getLogId(keyword ?: "")
	}

	val object_inst_id: String
		get() = object_id

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(keyword)
		parcel.writeInt(cnt)
	}

	class Creator : Parcelable.Creator<Suggestions> {
		override fun createFromParcel(parcel: Parcel): Suggestions {
			return Suggestions(
				parcel.readString(),
				parcel.readInt()
			)
		}

		override fun newArray(size: Int): Array<Suggestions?> {
			return arrayOfNulls(size)
		}

	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Suggestions> = Creator()
	}

}
