/*
 * Gson maps the JSON fields booths and layout onto these nullable properties.
 */
package com.garlanex.store.data.classify

import com.google.gson.annotations.SerializedName

data class ClassifiesModel(
    @SerializedName("booths")
    val classifies: MutableList<Classify>?,
    @SerializedName("layout")
    val common:ClassifyCommon?
)
