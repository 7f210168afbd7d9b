/*
 * Holds three nullable Int flags and a nullable collect-open date string.
 */
package com.garlanex.works.domain.bean

data class Config(
    val isAlert: Int?,
    val isCollect: Int?,
    val collectOpenDate: String?,
    val isPush: Int?
)
