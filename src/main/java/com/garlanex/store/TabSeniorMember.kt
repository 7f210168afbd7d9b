package com.garlanex.store

import java.io.Serializable

/**
 * TabSeniorMember(学习首页VIP)
 */
data class TabSeniorMember(
        var banner_image_url: String,                 // banner图片url
        var countdown_type: Int,                          // 倒计时类型
        var end_time: Long,                               // 结束时间
        var pay_detain_btn_cancel: String,            // 支付挽留-取消按钮
        var pay_detain_btn_confirm: String,           // 支付挽留-确认按钮
        var pay_detain_dialog_image_url: String,      // 支付挽留弹窗图片url
        var pay_success_dialog_image_url: String,     // 支付成功弹窗图片url
        var pay_success_qrcode_image_url: String,     // 支付成功二维码图片url
        var start_time: Long ,                           // 开始时间
        var resource_id: String? = ""                  // 广告资源位
): Serializable
