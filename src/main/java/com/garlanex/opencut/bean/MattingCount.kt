/*
 * A serializable quota with total and used counts, both defaulting to zero.
 */
package com.garlanex.opencut.bean

import java.io.Serializable

data class MattingCount(
                        val total: Int = 0,
                        val used: Int = 0) : Serializable
