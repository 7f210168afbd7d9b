/*
 * Holds one ranked entry: nullable name, avatar, rank and four counts.
 */
package com.garlanex.market.bean

data class DataList(
    val forwardNum: Int?,
    val avatar: String?,
    val effectNum: Int?,
    val formNum: Int?,
    val rank: Int?,
    val readNum: Int?,
    val name: String?
)
