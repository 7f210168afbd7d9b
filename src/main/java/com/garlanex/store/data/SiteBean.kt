/*
 * Describes one clickable site entry read from JSON by Gson, with display text, images, nested
 * search and banner data, and tracking identifiers.
 */
package com.garlanex.store.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * JSON keys click_content and click_type fill alias and type; every parameter has a default, so
 * Kotlin also emits a no-argument constructor.
 */
data class SiteBean(
    @SerializedName("click_content") var alias: String? = "",
    var name: String? = "",
    var card: String? = "",
    var desc: String? = "",
    @SerializedName("click_type") var type: Int = 0,
    var exposed: Boolean = false,
    var tag: String? = "",
    var search_param: SearchTypeParam? = null,
    var banner: Banner? = null,
    var image: String? = "",
    var image_active: String? = "",
    var object_inst_id: String? = "",
    var page_inst_id: String? = "",
    var parent_inst_id: String? = "",
    var event_id: String? = "",
) : Serializable
