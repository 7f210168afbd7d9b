/*
 * Holds one template record that Gson builds from JSON and Android passes between components as a
 * Parcelable. Many fields take alternate JSON keys, so differently shaped responses fill the same
 * property, for example "name" into title or "pageWidth" into width. If a response carries more
 * than one of these keys, Gson keeps the last one it reads. Every constructor parameter has a
 * default, so Kotlin also creates a no-argument constructor; Gson can use it, and keys missing
 * from the JSON keep their defaults: empty strings, 0, false, null, or -1 for show_sale_num and
 * from.
 */
package com.garlanex.store.data

import android.os.Parcel
import android.os.Parcelable
import com.common.base.template.bean.FreeTemplate
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Template(

    /**
     * 标题
     */
    @SerializedName(value = "title", alternate = ["name"])
    val title: String = "",

    /**
     * 分类
     */
    val category: String = "",

    val secondary_category: String = "",

    /**
     * 宽
     */
    @SerializedName(value = "width", alternate = ["pageWidth"])
    val width: Int = 0,

    /**
     * 高
     */
    @SerializedName(value = "height", alternate = ["pageHeight"])
    val height: Int = 0,

    /**
     * 缩略图 宽
     */
    @SerializedName(value = "thumb_width")
    val widthSearch: Int = 0,

    /**
     * 缩略图 高
     */
    @SerializedName(value = "thumb_height")
    val heightSearch: Int = 0,

    /**
     * 模板ID
     */
    @SerializedName(value = "templateId", alternate = ["id", "template"])
    var templateId: String = "",

    /**
     * 封面图
     */
    @SerializedName(value = "imageUrl", alternate = ["firstImg"])
    var imageUrl: String = "",

    /**
     * 预览图
     */
    @SerializedName(value = "imageUrlNew", alternate = ["preview_image_url"])
    var imageUrlSearch: String = "",

    /**
     * 版本
     */
    @SerializedName(value = "spec", alternate = ["specName","spec_name"])
    val spec: String = "",

    /**
     * 版本id
     */
    @SerializedName(value = "spec_id")
    val specId: Int = 0,

    /**
     * 热标
     */
    @SerializedName(value = "hotTemplateTagName")
    val tagName: String = "",

    /**
     * 热标 颜色
     */
    @SerializedName(value = "hotTemplateTagColors")
    val tagColors: String = "",

    /**
     * 是否 VIP 免费
     */
    @SerializedName(value = "isVipFree", alternate = ["enable_lease"])
    val isVipFree: Boolean = false,

    /**
     * 模板版本价格
     */
    @SerializedName(value = "price")
    var price: Int = 0,

    /**
     * 是否被收藏
     */
    @SerializedName(value = "is_collect")
    var isCollect: Boolean = false,

    /**
     * 免费模板信息
     */
    @SerializedName(value = "free_template")
    var free_template: FreeTemplate? = null,

    /**
     * 销量
     */
    @SerializedName(value = "show_sale_num")
    var show_sale_num: Int = -1,

    /**
     * 上线时间
     */
    @SerializedName(value = "online_time")
    var online_time: String = "",
    @SerializedName(value = "first_online_time")
    var first_online_time: String = "",
    @SerializedName(value = "update_time")
    var update_time: String = "",

    @SerializedName(value = "rank")
    var rank: String = "",


    @SerializedName(value = "from")
    var from: Int = -1,

    var object_inst_id: String? = "",
    var event_id: String? = "",
    @SerializedName(value = "editor_type")
    var editor_type:String?=""

) : Parcelable
