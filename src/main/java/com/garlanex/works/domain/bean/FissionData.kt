package com.garlanex.works.domain.bean

import com.google.gson.annotations.SerializedName

/**
 * 裂变
 */
data class FissionData(
    @SerializedName("error_code")
    var error_code: Int = -1,
    @SerializedName("error_msg")
    var error_msg: String?,
    @SerializedName("result")
    var result: Result? = null
)
