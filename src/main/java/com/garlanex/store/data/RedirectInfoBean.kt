/*
 * Carries a redirect's type code, URL, alias, keyword, two specs and label; no field has a default
 * value.
 */
package com.garlanex.store.data

import java.io.Serializable

data class RedirectInfoBean(
    var redirect_type: Int,
    var redirect_url: String,
    var site_alias: String,
    var keyword: String,
    var first_spec: String,
    var second_spec: String,
    var redirect_label: String
) : Serializable
