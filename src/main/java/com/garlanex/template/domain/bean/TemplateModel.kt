/*
 * Holds one template record that Gson reads from JSON and that Android passes between components
 * as a Parcelable. SerializedName maps snake_case keys onto camelCase properties, while Parcelize
 * generates the parcel code for the outer class and both nested types, which must also be
 * Parcelable for the outer class to parcel.
 */
package com.garlanex.template.domain.bean

import android.os.Parcelable
import com.common.base.gson.String2BoolTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The enable_lease key is read through String2BoolTypeAdapter instead of Gson's default Boolean
 * handling. Gson fills fields without calling this constructor, so a key missing from the JSON
 * leaves a non-null-typed property null.
 */
@Parcelize
data class TemplateModel(
        val id: String,
        val title: String,
        val description: String,
        val collected: Boolean,
        val price: Float,
        val type: String,
        @SerializedName("category_id")
        val categoryId: Int,
        @SerializedName("secondary_category_id")
        val secondaryCategoryId: Int,
        val category: String,
        @SerializedName("secondary_category")
        val secondaryCategory: String,
        val enableLease: Boolean,
        @JsonAdapter(String2BoolTypeAdapter::class)
        val enable_lease: Boolean,
        val thumb: String,
        val pagePreviews: List<String>,
        val tags: List<String>,
        val viewerUrl: String,
        val isOwner: Boolean,
        val firstImg: String,
        @SerializedName("show_sales")
        val showSales: Int,
        val duration: Long,
        @SerializedName("detail_page_uri")
        val detailPageUri: String,
        val scene: Int,
        val designerInfo: Designer,
        val size: Int,
        @SerializedName("page_width")
        val pageWidth: Int,
        @SerializedName("page_height")
        val pageHeight: Int,
        val online_time: String,
        val breadcrumb: List<Breadcrumb>,
        val json_url: String) : Parcelable {

    /**
     * Written inside the outer parcel as designerInfo.
     */
    @Parcelize
    data class Designer(
            val id: Int,
            val uid: Int,
            val thumb: String,
            val nickname: String,
            val description: String,
            val total: Int,
            val isFavourite: Boolean) : Parcelable

    /**
     * Each element of the breadcrumb list is parceled as this type.
     */
    @Parcelize
    data class Breadcrumb(val id: String, val name: String, val value: String) : Parcelable
}
