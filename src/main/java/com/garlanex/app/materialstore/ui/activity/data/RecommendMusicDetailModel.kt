/*
 * Pairs a type string with a music detail that holds its url.
 */
package com.garlanex.app.materialstore.ui.activity.data

data class RecommendMusicDetailModel(
        val type: String,
        val music: RecommendMusicDetail
)
