/*
 * Top-level industry; Gson maps JSON "industry" to name and "large_icon" to icon.
 */
package com.garlanex.preferences.domain.bean

import com.google.gson.annotations.SerializedName

data class PrimaryIndustry(
        val id: Int,
        @SerializedName("industry") val name: String,
        @SerializedName("large_icon") val icon: String)
