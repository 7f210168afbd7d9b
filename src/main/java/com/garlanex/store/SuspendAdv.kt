package com.garlanex.store

import java.io.Serializable

/**
 * SuspendAdv(倒计时悬浮信息)
 */
data class SuspendAdv(var countdown_type: String?      = "",// 倒计时类型
                      var end_time: Long?              = 0,  // 倒计时结束时间
                      var image_url: String?           = "",// 图片url
                      var click_type: String?          = "",// 跳转模式
                      var link_url: String?            = "",// 跳转链接
                      var start_time: Long?            = 0,// 倒计时开始时间
                      var coupon_code: String?         = "",// 优惠券码
                      var count_down_font_color: String? = "",// 倒计时文字颜色
                      var count_down_num_color: String?  = "",// 倒计时数字颜色
                      var count_down_limiting_time: Long? = 0, // 限时时间
                      var resource_id: String?         = "",// 广告资源位
                      var object_inst_id: String?      = "",// 对象inst Id
                      var parent_inst_id: String?      = "",   // 父级inst Id
                      var event_id: String?            = ""   // 事件id
): Serializable
