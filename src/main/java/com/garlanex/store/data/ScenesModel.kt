/*
 * A titled list of scene groups, with both fields defaulting to empty.
 */
package com.garlanex.store.data

data class ScenesModel(
    val title: String = "",
    val sceneGroups: List<SceneGroup> = emptyList()
)
