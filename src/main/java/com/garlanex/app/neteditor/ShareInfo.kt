/*
 * Mutable share parameters, where every field is nullable and defaults to null.
 */
package com.garlanex.app.neteditor

/**
 * Unlike ShareInfo2, platforms here is a list and isCircle is a nullable flag.
 */
data class ShareInfo(var type: String? = null,
                     var isCircle: Boolean? = null,
                     var url: String? = null,
                     var title: String? = null,
                     var content: String? = null,
                     var format: String? = null,
                     var thumb: String? = null,
                     var fileName: String? = null,
                     var platforms: List<String>? = null)
