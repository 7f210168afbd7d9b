package com.garlanex.app.member.member1.bean

/**
 * desc 微信签约信息
 */
data class WechatContract(
    val id: Int = 0,
    val contract_code: String = "",
    val contract_id: String = "",
    val first_contract_time: String = "",
    val contract_time: String = "",
    val contract_canceled_time: String = "",
    val contract_termination_mode: Int = 0,
    val contract_termination_mode_text: String = "",
    val status: Int = 0,
    val status_text: String = "",
    val payment_gateway_alias: String = "",
)
