/*
 * Holds logo ad purchase state, price and feature flags, and is passed between Android components
 * as a Parcelable. Only purchased, show_image_url and price carry Gson names. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.garlanex.app.store.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OutLogoAds() : Parcelable {


    var enableLogo: Boolean = false

    @SerializedName("purchased")
    var purchased: Boolean? = false
    @SerializedName("show_image_url")
    var showImageUrl: String? = ""
    @SerializedName("price")
    var price: Int = 0

    var isCanTry: Boolean = false

    var enableMaka: Boolean = false

    var enablePoster: Boolean = false

    var enableVideo: Boolean = false

    var enableEndPageStyle: Boolean = false


    constructor(parcel: Parcel) : this() {
        price = parcel.readInt()
        // purchased is nullable, so it goes through writeValue and readValue, which keep null. A
        // value that is not a Boolean also becomes null through the safe cast.
        purchased = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        showImageUrl = parcel.readString()
        // Each boolean travels as one byte, 1 for true and 0 for false. Reordering any read here
        // or any write below shifts and corrupts every later field.
        isCanTry = parcel.readByte() != 0.toByte()
        enableMaka = parcel.readByte() != 0.toByte()
        enablePoster = parcel.readByte() != 0.toByte()
        enableVideo = parcel.readByte() != 0.toByte()
        enableEndPageStyle = parcel.readByte() != 0.toByte()
        enableLogo = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(price)
        parcel.writeValue(purchased)
        parcel.writeString(showImageUrl)
        parcel.writeByte(if (isCanTry) 1 else 0)
        parcel.writeByte(if (enableMaka) 1 else 0)
        parcel.writeByte(if (enablePoster) 1 else 0)
        parcel.writeByte(if (enableVideo) 1 else 0)
        parcel.writeByte(if (enableEndPageStyle) 1 else 0)
        parcel.writeByte(if (enableLogo) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray returns a null-filled
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<OutLogoAds> {
        override fun createFromParcel(parcel: Parcel): OutLogoAds {
            return OutLogoAds(parcel)
        }

        override fun newArray(size: Int): Array<OutLogoAds?> {
            return arrayOfNulls(size)
        }
    }

}
