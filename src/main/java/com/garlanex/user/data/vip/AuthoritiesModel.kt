/*
 * Gson-mapped authorities whose getters never return null; a missing "auth" or "team_auth" yields
 * a default instance.
 */
package com.garlanex.user.data.vip

import com.google.gson.annotations.SerializedName

data class AuthoritiesModel(
    @SerializedName("auth") private val _auth: Auth?,
    @SerializedName("team_auth") private val _teamAuth: TeamAuth?

) {
    /**
     * While _auth is null, each read builds a new Auth.
     */
    val authority: Auth
        get() = _auth ?: Auth()

    val teamAuthority: TeamAuth
        get() = _teamAuth ?: TeamAuth()
}
