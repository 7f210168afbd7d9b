/*
 * Holds an image URL together with its width and height.
 */
package com.garlanex.template.domain.bean

data class ImageBean(val url: String, val width: Int, val height: Int)
