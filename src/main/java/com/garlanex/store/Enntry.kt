/*
 * Serializable record in which only activityType is nullable, and it defaults to null.
 */
package com.garlanex.store

import java.io.Serializable

data class Enntry(
    val contentId: String,
    val image: String,
    val title: String,
    val activityType: String? = null
):Serializable
