package com.garlanex.app.model.homepage.store

import com.google.gson.annotations.SerializedName

/**
 * 专题
 */
data class SpecialTopic(
    val id: Int = 0,
    @SerializedName("activity_id")
    val topicId: String = "",
    @SerializedName("share_img")
    val image: String,
    @SerializedName("share_content")
    val content: String,
    @SerializedName("create_time")
    val createTime: String,
    val title: String,
    @SerializedName("mobile_url")
    val detailUrl: String

)
