/*
 * Serializable tag entry; only label_sub has no default and must be given.
 */
package com.garlanex.store.data

import java.io.Serializable

data class FloorTag(
        val key: String? = "", val label: String? = "", val label_sub: String, val remark: String? = ""
) : Serializable
