/*
 * Wraps banners read from the JSON key superVipImgDetails; jumpUrl may be null.
 */
package com.garlanex.app.member.bean

import com.google.gson.annotations.SerializedName

data class SuperBanner(
    @SerializedName("superVipImgDetails")
    val banners: List<Banner>
) {

    data class Banner(
        val imageUrl: String,
        val jumpUrl: String?
    )

}
