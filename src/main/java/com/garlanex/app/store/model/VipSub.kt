package com.garlanex.app.store.model

import com.google.gson.annotations.SerializedName

/**
 * The subscription a WeChat contract signs; its serial is handed back to the page that asked.
 */
data class VipSub(
    @SerializedName("serial")
    var serial: Int? = null
)
