/*
 * Holds one music search result, with every field, duration included, kept as a string.
 */
package com.garlanex.app.materialstore.ui.activity.data

data class MusicMaterial(
    val is_vip_free: String,
    val material_id: String,
    val oss_path: String,
    val duration: String,
    val title: String,
    val preview: String
)
