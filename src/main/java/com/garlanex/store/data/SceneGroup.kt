/*
 * Gson-mapped group of scenes, with its title read from the JSON key "subject" and empty defaults
 * for every field.
 */
package com.garlanex.store.data

import com.google.gson.annotations.SerializedName

data class SceneGroup(
    @SerializedName("subject")
    val title: String = "",
    val scenes: List<Scene> = emptyList()
){
    data class Scene(
        val id: String = "",
        val name: String = "",
        val jumpUrl: String = ""
    )
}
