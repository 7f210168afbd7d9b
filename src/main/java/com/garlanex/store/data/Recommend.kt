/*
 * Holds one recommendation; Gson maps the JSON keys picture_url and jump_url onto imageUrl and
 * jumpUrl.
 */
package com.garlanex.store.data

import com.google.gson.annotations.SerializedName

data class Recommend(
    val id: Int = 0,
    val name: String = "",
    @SerializedName("picture_url") val imageUrl: String = "",
    @SerializedName("jump_url") val jumpUrl: String = ""
)
