/*
 * Immutable floor description, compared by value; desc, operator, templates and track may be null.
 */
package com.garlanex.store.data

data class FloorModel(
    val id: Int,
    val alias: String,
    val name: String,
    val desc: String?,
    val jumpUrl: String,
    val sort: Int,
    val operator: String?,
    val templates: List<Template>?,

    val track: TrackProperties?

)
