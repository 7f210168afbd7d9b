/*
 * Tag with a count, id, name and a mutable selected flag, defaulting to false.
 */
package com.garlanex.store.bean

data class FilterTag(
    val cnt: Int,
    val id: String,
    val name: String,
    var selected: Boolean  = false
)
