package com.garlanex.works.domain.bean

import com.google.gson.annotations.SerializedName

/**
 * Description: 裂变参数
 */
data class FissionBody(
    @SerializedName("material_id")
    val material_id: String,
    @SerializedName("user_id")
    val user_id: Int,
    @SerializedName("campaign_id")
    val campaign_id: String,
    @SerializedName("material_ids")
    val material_ids: List<String>
)
