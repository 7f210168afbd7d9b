/*
 * Team summary: optional logo, name, and id from JSON field uid.
 */
package com.garlanex.user.data.team

import com.google.gson.annotations.SerializedName

data class TeamInfo(
        val logo: String?,
        val name: String,
        @SerializedName("uid") val teamUid: String
)
