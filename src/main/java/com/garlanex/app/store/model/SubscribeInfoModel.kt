/*
 * Holds one subscription's status as decoded by Gson, mapping short JSON keys such as is_contract
 * and next_date onto descriptive property names.
 */
package com.garlanex.app.store.model

import com.google.gson.annotations.SerializedName

/**
 * Only uid and isSubscribe have defaults, so the other six arguments must be passed when building
 * one in code.
 */
data class SubscribeInfoModel(
        @SerializedName("uid")
        var uid:String? = "",
        @SerializedName("is_contract")
        var isSubscribe:Boolean = false,
        @SerializedName("new_price")
        var subscribePrice:String?,
        @SerializedName("old_price")
        var originPrice:String?,
        @SerializedName("v_name")
        var memberName:String?,
        @SerializedName("p_name")
        var packageName:String?,
        @SerializedName("end_date")
        var endDate:String?,
        @SerializedName("next_date")
        var subscribeDate:String?
)
