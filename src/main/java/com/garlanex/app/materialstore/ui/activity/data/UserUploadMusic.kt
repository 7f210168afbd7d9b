/*
 * Plain value holder pairing an uploaded music item's name with its id.
 */
package com.garlanex.app.materialstore.ui.activity.data

data class UserUploadMusic(
    val name: String,
    val id: String
)
