/*
 * Wraps a list of Enntry values; the field has no default, so it must be supplied.
 */
package com.garlanex.store

import java.io.Serializable

data class HomeCreateData(
    val enntry: List<Enntry>
) : Serializable
