/*
 * Groups nullable String fields with three Int values; pageStay, workDuration and num default to 0
 * when a Kotlin constructor call omits them.
 */
package com.garlanex.market.bean

data class Content(
    val id: String?,
    val actionTime: String?,
    val extraId: String?,
    val actionTimestamp: String?,
    val workName: String?,
    val eventType: String?,
    val date: String?,
    val time: String?,
    val wxName: String?,
    val wxAvatar: String?,
    val preWxName: String?,
    val pageStay: Int? = 0,
    val workDuration: Int? = 0,
    val num: Int? = 0)
