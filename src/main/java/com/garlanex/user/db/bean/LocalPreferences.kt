/*
 * Room row storing one primary and one secondary industry choice.
 */
package com.garlanex.user.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LocalPreferences(
  @PrimaryKey
  var id: Int = 0,
  var primaryIndustryId: Int,
  var primaryIndustryName: String,
  var secondaryIndustryId: Int,
  var secondaryIndustryName: String
) {
  /**
   * Sets the id to 0, so every instance built this way has the same primary key.
   */
  constructor(
    primaryIndustryId: Int,
    primaryIndustryName: String,
    secondaryIndustryId: Int,
    secondaryIndustryName: String
  ) : this(0, primaryIndustryId, primaryIndustryName, secondaryIndustryId, secondaryIndustryName)
}
