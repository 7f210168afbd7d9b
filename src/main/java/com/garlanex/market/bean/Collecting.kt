/*
 * Gson reads the JSON key is_collect into the Int isCollecting.
 */
package com.garlanex.market.bean

import com.google.gson.annotations.SerializedName

data class Collecting(
    @SerializedName("is_collect")
    val isCollecting: Int
)
