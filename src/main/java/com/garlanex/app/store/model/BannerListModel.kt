/*
 * Gson-mapped banner group with type, style and content strings, plus an optional banner list that
 * defaults to null.
 */
package com.garlanex.app.store.model

import com.google.gson.annotations.SerializedName

data class BannerListModel(
        @SerializedName("type")
        var mType: String = "",
        @SerializedName("style")
        var mStyle: String = "",
        @SerializedName("content")
        var mContent: String = "",
        @SerializedName("banners")
        var mBanners: List<BannerModel>? = null
)
