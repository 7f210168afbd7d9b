/*
 * Holds a list of HomeCreateDataItem groups; the list has no default, so it must be supplied.
 */
package com.garlanex.store

import java.io.Serializable

data class HomeCreate(
    val list: List<HomeCreateDataItem>
) : Serializable
