/*
 * Gson-mapped trial eligibility response: is_trial flag as text, senior VIP trial flag as integer,
 * plus a message.
 */
package com.garlanex.app.store.model

import com.google.gson.annotations.SerializedName

data class MemberTryModel(
        @SerializedName("is_trial")
        var canTry: String = "",
        @SerializedName("canTrialSeniorVip")
        val canTrialSeniorVip: Int,
        @SerializedName("message")
        var message: String = ""
)
