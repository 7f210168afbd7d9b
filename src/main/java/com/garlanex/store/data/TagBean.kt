/*
 * Holds one tag's label, key, filter, optional redirect and contents, and a hide flag; every
 * property has a default.
 */
package com.garlanex.store.data

import java.io.Serializable

data class TagBean(
    var label: String = "",
    var key: String = "",
    var filter: String = "",
    var redirect_info: RedirectInfoBean? = null,
    var object_inst_id: String? = "",
    var event_id: String? = "",
    var contents: List<ContentsBeam>? = null,
    var hide: Boolean = false
) : Serializable
