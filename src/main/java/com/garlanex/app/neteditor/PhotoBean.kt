/*
 * Paged photo query: album id, start offset, page size, width.
 */
package com.garlanex.app.neteditor

data class PhotoBean(
    var albumId: String? = "",
    var start: Int = 0,
    var limit: Int = 100,
    var width: Int = 100
)
