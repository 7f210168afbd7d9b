/*
 * Room row holding a login's uid, token and first-login flag, keyed by roomId.
 */
package com.garlanex.user.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LoginModel(
  @PrimaryKey
  val roomId: Int,
  val uid: String,
  val token: String,
  val isFirst: Boolean
)
