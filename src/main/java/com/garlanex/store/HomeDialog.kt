/*
 * Plain data holder for a home dialog, made Serializable so a whole instance can be passed as one
 * object.
 */
package com.garlanex.store

import java.io.Serializable

/**
 * Every field is mutable and nullable, with strings defaulting to empty and day_limit to 0, so all
 * arguments can be omitted.
 */
data class HomeDialog(
    // 图片地址
    var image_url: String? = "",
    // 跳转链接
    var link_url: String? = "",
    // 点击类型
    var click_type: String? = "",
    // 优惠券码
    var coupon_code: String? = "",
    var day_limit: Int? = 0,
    var resource_id: String? = "",
    var object_inst_id: String? = "",
    var parent_inst_id: String? = "",
    var event_id: String? = ""
) : Serializable
