/*
 * Every field is nullable, so an absent JSON key leaves null.
 */
package com.garlanex.market.bean

data class Config(
    val isAlert: Int?,
    val isCollect: Int?,
    val collectOpenDate: String?,
    val isPush: Int?,
)
