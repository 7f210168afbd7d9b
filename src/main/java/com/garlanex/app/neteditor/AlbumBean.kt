/*
 * Mutable album entry holding a name, id, count, one image and a list of image beans.
 */
package com.garlanex.app.neteditor

data class AlbumBean(
        var name:String? = "",
        var albumId: String? = "",
        var count: Long = 0,
        var image:String? = "",
        var images:ArrayList<NetEditorActivity.ImageBean>? = ArrayList()
)
