/*
 * Holds one banner record as a Serializable data class whose properties can all be reassigned
 * after construction.
 */
package com.garlanex.store.bean

import java.io.Serializable

/**
 * Every property is nullable with a default, so omitted values start as an empty string or zero
 * instead of null.
 */
data class NewBanner(var click_content: String? = "",
                     var click_type: String? = "",
                     var height: Int? = 0,
                     var id: Int? = 0,
                     var image_url: String? = "",
                     var size: Int? = 0,
                     var width: Int? = 0,
                     var resource_id: String? = "",
                     var object_inst_id: String? = "",
                     var parent_inst_id: String? = "",
                     var event_id: String? = "") : Serializable
