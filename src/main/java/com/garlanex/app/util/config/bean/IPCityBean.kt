/*
 * Immutable value holding the three string fields cid, cip and cname.
 */
package com.garlanex.app.util.config.bean

data class IPCityBean(
    val cid: String,
    val cip: String,
    val cname: String
)
