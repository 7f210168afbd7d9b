/*
 * Serializable holder of a background color, content text and resource id, all nullable and
 * defaulting to empty.
 */
package com.garlanex.store

import java.io.Serializable

data class MineMemberBuoy(
    var bg_color: String? = "",
    var content: String? = "",
    var resource_id: String? = ""
) : Serializable//我的会员浮层数据
