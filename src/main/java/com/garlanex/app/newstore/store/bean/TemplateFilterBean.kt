/*
 * Maps a template filter response through Gson. It has three plain strings and seven tag lists
 * (scene, size, duration, color, style, price and sort), each made of TemplateTagModel.SecondTag
 * entries.
 */
package com.garlanex.app.newstore.store.bean

import com.google.gson.annotations.SerializedName
import com.garlanex.app.store.model.TemplateTagModel

/**
 * Each list defaults to an empty ArrayList when the argument is omitted, so that path never needs
 * a null check. Unlike StoreTabBean, this type cannot be put in a Bundle as a Parcelable.
 */
data class TemplateFilterBean(
        @SerializedName("id")
        var id: String? = "",
        @SerializedName("category")
        var category: String? = "",
        @SerializedName("scene")
        var scene: ArrayList<TemplateTagModel.SecondTag> = ArrayList(),
        @SerializedName("size")
        var size: ArrayList<TemplateTagModel.SecondTag> =ArrayList(),
        @SerializedName("description")
        var description: String? = "",
        @SerializedName("duration")
        var duration: ArrayList<TemplateTagModel.SecondTag> = ArrayList(),
        @SerializedName("color")
        var color: ArrayList<TemplateTagModel.SecondTag> = ArrayList(),
        @SerializedName("style")
        var style: ArrayList<TemplateTagModel.SecondTag> = ArrayList(),
        @SerializedName("price")
        var price: ArrayList<TemplateTagModel.SecondTag> = ArrayList(),
        @SerializedName("sort")
        var sort: ArrayList<TemplateTagModel.SecondTag> = ArrayList()
)
