/*
 * Immutable, serializable alias and name pair, which Gson fills from the JSON keys "alias" and
 * "name".
 */
package com.garlanex.store

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Position(
    @SerializedName("alias") val alias: String,
    @SerializedName("name") val name: String
) : Serializable
