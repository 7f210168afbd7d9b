/*
 * Serializable value holding a popup flag and an integer interval.
 */
package com.garlanex.store.bean

import java.io.Serializable

data class FeedbackGuideInfo(
    val popup: Boolean,
    val interval: Int
) : Serializable
