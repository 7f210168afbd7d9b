/*
 * Occupation with an id and a name read by Gson from "title".
 */
package com.garlanex.preferences.domain.bean

import com.google.gson.annotations.SerializedName

data class Occupation(
        val id: Int,
        @SerializedName("title") val name: String)
