/*
 * Pairs a template id with a time, named item_id and bhv_time for Gson.
 */
package com.garlanex.store.data.search

import com.google.gson.annotations.SerializedName

data class TemplateShowTime(
    @SerializedName("item_id")
    val templateId:String,
    @SerializedName("bhv_time")
    val time:Long
)
