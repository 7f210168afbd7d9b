/*
 * Serializable holder for one banner's image URLs and redirect target; every field defaults,
 * redirect_type to -1.
 */
package com.garlanex.store.ui

import java.io.Serializable

data class BannerBean(val image_url : String = "", // 图片地址
                      val web_image_url : String = "",// 图片地址
                      val redirect_label : String = "",// 指向路由的标识
                      val redirect_type : Int = -1,// 指向的路由
                      val redirect_url : String = ""
) : Serializable
