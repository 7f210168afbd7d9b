/*
 * Room entity and Gson model for a team's details; the nested admin is flattened into this table
 * as columns prefixed "admin_", and its JSON keys follow the SerializedName overrides.
 */
package com.garlanex.user.db.bean

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity
data class TeamDetail(
    @PrimaryKey
    val roomId: Int = 0,
    val logo: String?,
    val name: String,
    @SerializedName("uid")
    val teamUid: String,
    @Embedded(prefix = "admin_")
    val admin: TeamAdmin,
    val isOverSeats: Boolean,
    val isPersonalAccount: Boolean,
    val teamMemberTotal: Int,
    val isDefaultTeam: Boolean,
) {
    /**
     * Stored as admin_accountId, admin_avatar and admin_nickname; avatar is read from JSON
     * "thumb".
     */
    data class TeamAdmin(
        val accountId: String,
        @SerializedName("thumb")
        val avatar: String?,
        val nickname: String,
    )
}
