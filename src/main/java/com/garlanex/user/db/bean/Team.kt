/*
 * Team record that is both a Room row and a Gson-parsed object, where SerializedName maps JSON
 * keys such as is_admin to differently named properties.
 */
package com.garlanex.user.db.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class Team(
  @PrimaryKey
  @SerializedName("uid")
  val teamUid: String,
  
  @SerializedName("is_admin")
  val isAdmin: Boolean,
  
  val logo: String?,
  val name: String,
  
  @SerializedName("nickname")
  val memberNickname: String,
  
  @SerializedName("canSwitch")
  val canSwitchTo: Boolean,
  
  val isDefaultTeam: Boolean,
  
  @Ignore
  var teamVip: TeamVip?,
  
  /** 当前团队中， 该用户正在使用的 VIP 信息 */
  @Ignore
  var userVip: List<TeamVip>?
) {
  
  /**
   * Room can build rows with this constructor because the two ignored VIP fields are not stored;
   * here they start as null.
   */
  constructor(
    teamUid: String,
    isAdmin: Boolean,
    logo: String?,
    name: String,
    memberNickname: String,
    canSwitchTo: Boolean,
    isDefaultTeam: Boolean
  ) : this(teamUid, isAdmin, logo, name, memberNickname, canSwitchTo, isDefaultTeam, null, null)
}
