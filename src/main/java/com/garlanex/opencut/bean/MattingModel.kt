package com.garlanex.opencut.bean

import java.io.Serializable

/**
 * Answer of the portrait segmentation service: the address of the cut-out image.
 */
data class MattingModel(val url: String? = null) : Serializable
