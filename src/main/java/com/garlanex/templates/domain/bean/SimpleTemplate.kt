/*
 * Gson model for one template entry, with alternate key names so a single class can parse payloads
 * that name fields differently, such as "template" or "id" for templateId. Adapters turn a
 * string-valued VIP flag into a Boolean and fractional thumbnail sizes into Ints. Two log
 * identifiers are derived from templateId when first read.
 */
package com.garlanex.templates.domain.bean

import com.common.base.LogIdProvider
import com.common.base.gson.String2BoolTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.garlanex.templates.domain.Double2IntTypeAdapter

/**
 * Because every parameter has a default, Kotlin generates a no-arg constructor, so Gson keeps
 * these defaults for keys absent from the JSON. If both a primary and an alternate key are
 * present, Gson uses whichever comes last. For example, thumb_width 320.0 produces pageWidth 320.
 * imageUrl, typeSettingImg, pageWidth and pageHeight are var, so callers can replace them after
 * parsing.
 */
data class  SimpleTemplate (@SerializedName(value = "template", alternate = ["id"])
                           val templateId: String = "",

                           @SerializedName("name")
                           val name: String = "",

                           @SerializedName("version")
                           val version: String = "",

                           @SerializedName("price")
                           val price: String = "",

                           @SerializedName("editor_type")
                           val editor_type: String = "",

                           @SerializedName(value = "preview_image_url", alternate = ["imageUrlNew"])
                           var imageUrl: String? =  null,

                           @SerializedName("firstImg")
                           var typeSettingImg: String? =  null,

                           @SerializedName(value = "tempImageUrl", alternate = ["thumb"])
                           val tempImageUrl: String = "",

                           @JsonAdapter(String2BoolTypeAdapter::class)
                           @SerializedName(value = "isVipFree", alternate = ["enable_lease"])
                           val isVipFree: Boolean = false,

                           /**
                            * 销量
                            */
                           @SerializedName(value = "salesVolume" , alternate = ["show_sales"])
                           val salesVolume: Int = 0,


                           /**
                            * 二级标签
                            */
                           @SerializedName(value = "category", alternate = ["secondary_category", "specName", "spec_name"])
                           val category: String? = null,

                           /**
                            * 模板页宽
                            */
                           @JsonAdapter(Double2IntTypeAdapter::class)
                           @SerializedName("thumb_width")
                           var pageWidth: Int = 0,

                           /**
                            * 模板页高
                            */
                           @JsonAdapter(Double2IntTypeAdapter::class)
                           @SerializedName("thumb_height")
                           var pageHeight: Int = 0,

                           /**
                            * 标签名称
                            */
                           @SerializedName("hotTemplateTagName")
                           val tagName: String = "",

                           /**
                            * 标签颜色
                            */
                           @SerializedName("hotTemplateTagColors")
                           val tagColors: String = "") {
    // 根据模板ID懒加载生成的日志ID
    private val objectInstIdLazy by lazy { LogIdProvider.InstanceIdHelper.getInstance().generateId(templateId) }
    // The lazy value is computed once per instance on first access and then cached. templateId is
    // a val, so the input to generateId cannot change between construction and that first access.
    val objectInstId get() = objectInstIdLazy


    // Obtained through its own generateId call, separate from the one behind objectInstId, even
    // though both pass the same templateId.
    private val eventIdLazy by lazy { LogIdProvider.InstanceIdHelper.getInstance().generateId(templateId) }
    // Like objectInstId, reading this property repeatedly returns the cached value rather than
    // calling generateId again.
    val eventId get() = eventIdLazy
}
