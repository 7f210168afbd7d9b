package com.garlanex.store.ui

import java.io.Serializable

/**
 * for the label
 */
data class FloorTag(val key: String,
                    val label: String,
                    val label_sub:String,
                    val remark:String): Serializable
