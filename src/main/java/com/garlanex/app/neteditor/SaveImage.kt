/*
 * Holds one url plus a list; each instance gets its own mutable list.
 */
package com.garlanex.app.neteditor

data class SaveImage(
        var url: String? = "",
        var urls: MutableList<String> = mutableListOf()
)
