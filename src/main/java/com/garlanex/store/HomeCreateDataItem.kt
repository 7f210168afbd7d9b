/*
 * Describes a named group with an integer order and its list of HomeCreateDataItemSite entries.
 */
package com.garlanex.store

import java.io.Serializable

data class HomeCreateDataItem(
    val name: String,
    val order: Int,
    val site: List<HomeCreateDataItemSite>
) : Serializable
