/*
 * Gson model that pairs the optional "marketingScene" object, null by default, with the "specials"
 * list of Recommend entries.
 */
package com.garlanex.store.data

import com.google.gson.annotations.SerializedName

data class ScenesAndRecommendsModel(
    @SerializedName("marketingScene")
    val scenesModel: ScenesModel? = null,
    @SerializedName("specials")
    val recommends: List<Recommend> = emptyList()
)
