package com.garlanex.works.domain.request

import com.google.gson.annotations.SerializedName

/**
 * The body that saves a work's information: the work, its secondary category, title, description
 * and cover.
 */
data class WorkUpdateRequest(
    @SerializedName("works_id") val workId: String?,
    @SerializedName("secondary_category") val secondaryCategoryId: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("content") val description: String?,
    @SerializedName("thumb") val thumb: String?
)
