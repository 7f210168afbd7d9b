/*
 * Album summary holder; strings default to empty, count to zero.
 */
package com.garlanex.app.neteditor

data class OnlyAlbumBean(
    var name: String? = "",
    var albumId: String? = "",
    var count: Long = 0,
    var image: String? = "",
)
