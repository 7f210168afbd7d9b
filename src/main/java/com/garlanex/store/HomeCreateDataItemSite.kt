/*
 * Describes one site entry by alias, card, desc, name, tag and an integer type, none of which has
 * a default.
 */
package com.garlanex.store

import java.io.Serializable

data class HomeCreateDataItemSite(
    val alias: String,
    val card: String,
    val desc: String,
    val name: String,
    val tag: String,
    val type: Int
) : Serializable
