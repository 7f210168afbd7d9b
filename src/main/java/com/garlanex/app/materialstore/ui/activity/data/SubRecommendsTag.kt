/*
 * Plain value holder pairing a tag id with its display name.
 */
package com.garlanex.app.materialstore.ui.activity.data

data class SubRecommendsTag(
    val id: String,
    val name: String
)
