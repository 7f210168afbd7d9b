/*
 * Wraps the floor list; floors may be null, not only empty.
 */
package com.garlanex.store.data

data class FloorsModel(
    val floors: List<FloorModel>?
)
