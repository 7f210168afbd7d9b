/*
 * Tells whether a team form was submitted, from JSON field submit.
 */
package com.garlanex.user.data.team

import com.google.gson.annotations.SerializedName

data class TeamFormStatus(
        @SerializedName("submit") val hasSubmit: Boolean
)
