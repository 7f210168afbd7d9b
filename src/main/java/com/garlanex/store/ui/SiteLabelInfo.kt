package com.garlanex.store.ui

import java.io.Serializable

/**
 * 分类
 */
data class SiteLabelInfo(val id: String,
                         val alias: String,
                         val card: String,
                         val card_select: String,
                         val banner_status: Int=-1,
                         val desc: String,
                         val floor_tag: List<FloorTag>,
                         var share_url:String = "",
                         val name: String,
                         val tag: String,
                         val type: Int,
                         val banner: BannerBean) : Serializable
