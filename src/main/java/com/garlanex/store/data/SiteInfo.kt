/*
 * Describes one site's details, including its banner, card images, share link and floor tags.
 */
package com.garlanex.store.data

import com.garlanex.store.ui.FloorTag
import java.io.Serializable

/**
 * banner, name and floor_tag have no defaults and must be passed; banner_status starts at -1.
 */
class SiteInfo(
    var alias: String? = "",
    var banner: Banner,
    var card: String? = "",
    var card_select: String? = "",
    var share_url: String? = "",
    var desc: String? = "",
    var id: Int? = 0,
    var name: String?,
    var type: Int? = 0,
    val floor_tag: List<FloorTag>,
    var banner_status: Int = -1
) : Serializable
