/*
 * Bundles TemplateShowTime entries with five required string fields, none nullable or defaulted.
 */
package com.garlanex.store.data.search

data class TemplateShowTimeJson(
    val imei:String,
    val bhv_type:String,
    val app_version:String,
    val rn:String,
    val trace_info:String,
    val items: List<TemplateShowTime>
)
