/*
 * Holds a fixed set of log record fields, all as strings with defaults, and the record can be
 * serialized or copied through clone.
 */
package com.common.base

import java.io.Serializable

/**
 * Yes/no fields default to the text "false" and the user_ fields to "0", not to booleans or
 * numbers.
 */
data class MakaLogBaseNew(
    var uid: String = "",
    var trace_id: String = "",
    var sessionid: String = "",
    var distinct_id: String = "",
    var is_login: String = "false",
    var is_first_day: String = "false",
    var platform: String = "",
    var app_version: String = "",
    var channel_id: String = "",
    var device_id: String = "",
    var imei: String = "",
    var mac: String = "",
    var oaid: String = "",
    var user_agent: String = "",
    var manufacturer: String = "",
    var model: String = "",
    var os: String = "",
    var os_version: String = "",
    var network_type: String = "",
    var wifi: String = "false",
    var ip: String = "",
    var city: String = "",
    var province: String = "",
    var country: String = "",
    var logger_version: String = "",
    var project: String = "MAKA_Android",
    var ab_test: String = "",
    var user_vip: String = "0",
    var user_vipago: String = "0",
    var user_subscribe: String = "0",
    var user_payonce: String = "0",
    var user_register: String = "0",
    var user_iosguest: String = "0"
) : Serializable, Cloneable {
    /**
     * Object.clone makes a shallow copy, but every field is an immutable String, so setting a
     * field on the copy leaves the original unchanged.
     */
    public override fun clone(): MakaLogBaseNew {
        return super.clone() as MakaLogBaseNew
    }

}
