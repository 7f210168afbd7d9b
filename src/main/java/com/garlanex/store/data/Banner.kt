/*
 * Holds a banner's image, redirect and spec values as a mutable, Java-serializable data class with
 * default values.
 */
package com.garlanex.store.data

import java.io.Serializable

data class Banner(
        var first_spec: String? = "",
        var image_url: String? = "",
        var keyword: String? = "",
        var redirect_type: Int? = 0,
        var redirect_url: String? = "",
        var second_spec: String? = "",
        var site_alias: String? = "",

        var image_url_selected: String? = null,
        var web_image_url_selected: String? = null

) : Serializable
