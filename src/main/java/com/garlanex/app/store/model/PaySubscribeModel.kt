/*
 * Gson-mapped reply for starting a payment subscription: payment URL, contract code, trial flag
 * string defaulting to "0", and required VipSub details.
 */
package com.garlanex.app.store.model

import com.google.gson.annotations.SerializedName

data class PaySubscribeModel(
    @SerializedName("url")
    var url: String = "",
    @SerializedName("contract_code")
    var contractCode: String = "",
    @SerializedName("is_trial")
    var is_trial: String = "0",
    @SerializedName("vip_sub")
    var vip_sub: VipSub
)
