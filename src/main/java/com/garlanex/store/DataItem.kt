/*
 * Gson maps the JSON keys position and resources here, and either is null when missing.
 */
package com.garlanex.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DataItem(
    @SerializedName("position")
    val position: Position?,
    @SerializedName("resources")
    val resources: List<Resource>?
): Serializable
