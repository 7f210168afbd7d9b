/*
 * Pairs an image URL with a required redirect target, and implements Serializable.
 */
package com.garlanex.store.data

import java.io.Serializable

data class ProjectMetaBean(
    var image_url: String = "",
    var redirect_info: RedirectInfoBean
) : Serializable
