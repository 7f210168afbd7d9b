/*
 * Room entity and Gson model for a VIP tier of a team, keyed by the server's customer_vip_id and
 * tied to a Team row through teamUid.
 */
package com.garlanex.user.db.bean

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * Deleting a Team row also deletes every TeamVip row whose teamUid matches it, through the
 * cascade.
 */
@Entity(
    foreignKeys = [ForeignKey(
        entity = Team::class,
        parentColumns = ["teamUid"],
        childColumns = ["teamUid"],
        onDelete = ForeignKey.CASCADE,
        onUpdate = ForeignKey.SET_NULL,
    )],
)
data class TeamVip(
    @SerializedName("customer_vip_id")
    @PrimaryKey(autoGenerate = false)
    val customerVipId: Int,
    var teamUid: String,
    @SerializedName("customer_vip_name")
    val customerVipName: String,
    var alias: String,
    var isForTeam: Boolean,
)
