/*
 * Holds one scene entry with its title, link, optional meta items and redirect details, and
 * implements Serializable for Java object serialization.
 */
package com.garlanex.store.data

import java.io.Serializable

data class ProjectBean(
    var id: Int = 0,
    var floor_id: Int = 0,
    var scene_title: String = "",
    var scene_redirect_url: String = "",
    var project_meta: List<ProjectMetaBean>? = null,
    var redirect_info: RedirectInfoBean? = null
) : Serializable
