/*
 * Nullable Int flags and a date string, wrapped by MainRadarConfig.
 */
package com.garlanex.app.presenter.homepage.bean

data class Config(
    val isAlert: Int?,
    val isCollect: Int?,
    val collectOpenDate: String?,
    val isPush: Int?,
    val isMute: Int?
)
