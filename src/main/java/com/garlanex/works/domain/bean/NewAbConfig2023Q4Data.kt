/*
 * Wraps a Boolean data value with a numeric code and a message.
 */
package com.garlanex.works.domain.bean

data class NewAbConfig2023Q4Data(val data: Boolean, val code: Int, val msg: String)
