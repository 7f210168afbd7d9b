/*
 * Wraps the list of recommended music tags, each with a name and type.
 */
package com.garlanex.app.materialstore.ui.activity.data

data class RecommendsModel(
        val recommends: List<RecommendMusicTag>
)
