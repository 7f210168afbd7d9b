/*
 * Pairs nullable album and asset id strings, each defaulting to empty.
 */
package com.garlanex.app.neteditor

data class SelectedPhotoBean(var albumId: String? = "",
                             var assetId: String? = "")
