/*
 * Holds one plan record that Gson fills from snake_case JSON keys, and lets it move between
 * Android components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and the CREATOR companion rebuilds instances from that stream.
 */
package com.garlanex.works.domain.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Bean() : Parcelable {

    /**
     * campaign id
     */
    @SerializedName("campaign_id")
    var campaign_id: String? = null

    /**
     * plan id
     */
    @SerializedName("plan_id")
    var plan_id: String? = null

    /**
     * plan name
     */
    @SerializedName("plan_name")
    var plan_name: String? = null

    /**
     * pricing model
     */
    @SerializedName("pricing_model")
    var pricing_model: String? = null

    /**
     * 开始时间
     */
    @SerializedName("begin_time")
    var begin_time: Long? = null

    /**
     * 结束时间
     */
    @SerializedName("end_time")
    var end_time: Long? = null

    /**
     * 广告标题
     */
    @SerializedName("slogan_text")
    var slogan_text: String? = null

    /**
     * 状态
     */
    @SerializedName("plan_status")
    var plan_status: String? = null

    /**
     * 模板id
     */
    @SerializedName("material_id")
    var material_id: String? = null

    /**
     * stopped_time
     */
    @SerializedName("stopped_time")
    var stopped_time: Long? = null



    /**
     * Reads fields in the same order writeToParcel writes them; changing the order on one side
     * only would shift every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        campaign_id = parcel.readString()
        plan_id = parcel.readString()
        plan_name = parcel.readString()
        pricing_model = parcel.readString()
        // The time fields use readValue and writeValue instead of readLong, so a null time
        // survives the round trip; the safe cast gives back null when null was written.
        begin_time = parcel.readValue(Long::class.java.classLoader) as? Long
        end_time = parcel.readValue(Long::class.java.classLoader) as? Long
        slogan_text = parcel.readString()
        plan_status = parcel.readString()
        material_id = parcel.readString()
        stopped_time = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(campaign_id)
        parcel.writeString(plan_id)
        parcel.writeString(plan_name)
        parcel.writeString(pricing_model)
        parcel.writeValue(begin_time)
        parcel.writeValue(end_time)
        parcel.writeString(slogan_text)
        parcel.writeString(plan_status)
        parcel.writeString(material_id)
        parcel.writeValue(stopped_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when it rebuilds a Bean, or an array of
     * Beans, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Bean> {
        override fun createFromParcel(parcel: Parcel): Bean {
            return Bean(parcel)
        }

        override fun newArray(size: Int): Array<Bean?> {
            return arrayOfNulls(size)
        }
    }


}
