/*
 * Pairs a nullable view status, empty by default, with an optional string-to-string tracking map.
 */
package com.common.base.data

data class BaseViewTagEvent(
    var viewStatus: String? = "",
    var trackMap: HashMap<String, String>?
)
