/*
 * Serializable card with image and redirect urls plus an exposed flag.
 */
package com.garlanex.store.data

import java.io.Serializable

data class WebCardBean(
    var image_url: String,
    var redirect_url: String,
    var exposed:Boolean
) : Serializable
