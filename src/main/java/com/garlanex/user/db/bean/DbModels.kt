/*
 * Maps a user's industries to preferences; null if either id is zero.
 */
package com.garlanex.user.db.bean

fun User.toLocalPreferences(): LocalPreferences? {
  return if (industryId != 0 && secondIndustryId != 0) {
    LocalPreferences(industryId, industryName, secondIndustryId, secondIndustryName)
  } else {
    null
  }
}
