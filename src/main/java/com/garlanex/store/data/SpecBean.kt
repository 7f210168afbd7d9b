/*
 * Holds one spec option's id and name, plus optional tracking identifiers.
 */
package com.garlanex.store.data

import java.io.Serializable

data class SpecBean(
    var id: String,
    var name: String,
    var object_inst_id: String? = "",
    var event_id: String? = ""
) : Serializable
