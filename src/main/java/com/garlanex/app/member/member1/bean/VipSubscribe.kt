/*
 * Describes one subscription plan: its contract, period, price, status, and optional nested Vip
 * and WechatContract objects.
 */
package com.garlanex.app.member.member1.bean

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class VipSubscribe(
        val vip_id: Int = 0, //vip_id
        val vip_name: String = "", //名称
        val contract_code: String = "",
        val period: Int = 0, //周期
        val interval: String = "", //周期单位
        val quantity: String = "",
        val price: Float = 0f, //价格
        val status: Int = 0,
        val status_text: String = "",
        val gateway: String = "",
        val vip: Vip? = null,
        val wechat_contract: WechatContract? = null
)
