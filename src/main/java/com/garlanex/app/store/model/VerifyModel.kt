/*
 * Pairs a verification code with a phone number serialized under the key tel.
 */
package com.garlanex.app.store.model

import com.google.gson.annotations.SerializedName

data class VerifyModel(
        var code:String,
        @SerializedName("tel")
        var phoneNum:String
)
