package com.garlanex.store.data

import java.io.Serializable

/**
 * 标题
 */
data class TitleBean(
    var id:Int = 0,
    var floor_id:Int = 0,
    var first_title:String = "",
    var second_title:String = ""):Serializable
