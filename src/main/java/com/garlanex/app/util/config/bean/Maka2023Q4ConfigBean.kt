/*
 * Immutable value with a smg string, a boolean data flag and an int code.
 */
package com.garlanex.app.util.config.bean

data class Maka2023Q4ConfigBean(
    val smg: String,
    val data: Boolean,
    val code: Int
)
