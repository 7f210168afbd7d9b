/*
 * Immutable configuration value holding a list of ABGroup entries and a chat URL. It also carries
 * boolean switches for auto-selecting the protocol checkbox, showing the privacy dialog and
 * putting Alipay first in template payment order. For each app market channel, a switch sets
 * whether "remember selection" starts checked.
 */
package com.garlanex.app.util.config.bean

/**
 * As a data class, equality and copy cover every field, so two configs differ if any single switch
 * differs.
 */
data class MakaConfigBean(
    val abTest: List<ABGroup>,
    val app_open_wx_chat_url: String,
    val protocol_checkbox_auto_selected: Boolean,
    val protocol_privacy_dialog_show: Boolean,
    //支付渠道优先级
    val template_pay_order_alipay_first: Boolean,

    // 华为市场渠道，“记住所选”需要默认选中
    val protocol_checkbox_select_remember_huawei: Boolean,
    //协议复选框-渠道默认选"记住所选"（小米市场）开关
    val protocol_checkbox_select_remember_xiaomi: Boolean,
    //协议复选框-渠道默认选"记住所选"（360市场）开关
    val protocol_checkbox_select_remember_360: Boolean,
    //协议复选框-渠道默认选"记住所选"（OPPO市场）开关
    val protocol_checkbox_select_remember_oppo: Boolean,
    //协议复选框-渠道默认选"记住所选"（VIVO市场）开关
    val protocol_checkbox_select_remember_vivo: Boolean,
    //协议复选框-渠道默认选"记住所选"（腾讯应用宝市场）开关
    val protocol_checkbox_select_remember_tengxunyingyongbao: Boolean,
    //协议复选框-渠道默认选"记住所选"（百度市场）开关
    val protocol_checkbox_select_remember_baidu: Boolean,
    //协议复选框-渠道默认选"记住所选"（魅族市场）开关
    val protocol_checkbox_select_remember_meizu: Boolean,
    //协议复选框-渠道默认选"记住所选"（PP市场）开关
    val protocol_checkbox_select_remember_pp: Boolean
)
