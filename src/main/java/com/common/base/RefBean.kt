/*
 * Holds seven nullable string fields that reference a page, an object and an event, and can be
 * copied or passed through a Parcel. The Parcel write and the creator's read use the same field
 * order, and null values make it through the round trip.
 */
package com.common.base

import android.os.Parcel
import android.os.Parcelable

data class RefBean(
    var ref_page_type: String? = "",
    var ref_page_id: String? = "",
    var ref_page_inst_id: String? = "",
    var ref_object_type: String? = "",
    var ref_object_id: String? = "",
    var ref_object_inst_id: String? = "",
    var ref_event_id: String? = "",
) : Parcelable, Cloneable {


    /**
     * Object.clone copies each field reference, so the copy shares the same String instances.
     * Reassigning a field on either copy leaves the other unchanged.
     */
    public override fun clone(): RefBean {
        return super.clone() as RefBean
    }


    override fun describeContents() = 0

    /**
     * The writes must stay in the same order as the constructor arguments read in
     * createFromParcel, or the fields will come back shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(ref_page_type)
            writeString(ref_page_id)
            writeString(ref_page_inst_id)
            writeString(ref_object_type)
            writeString(ref_object_id)
            writeString(ref_object_inst_id)
            writeString(ref_event_id)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefBean> = RefBeanCreator()
    }

    class RefBeanCreator : Parcelable.Creator<RefBean> {
        override fun createFromParcel(parcel: Parcel) = RefBean(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<RefBean?> {
            return arrayOfNulls(size)
        }
    }
}
