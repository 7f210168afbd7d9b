/*
 * Top-level tags response; the repository maps each group into MyMusicTag.
 */
package com.garlanex.app.materialstore.ui.activity.data

data class MusicTagsModel(
    val musicTags: List<MusicTags>
)
