/*
 * Pairs a tag type and name with its child tags, as parsed.
 */
package com.garlanex.app.materialstore.ui.activity.data

data class MusicTags(
    val type: String,
    val name: String,
    val children: List<MusicTag>
)
