package com.garlanex.app.materialstore.ui.activity.data

/**
 * ============================================================
 *  描述：推荐的tags
 * ============================================================
 */
data class RecommendMusicTag(
        val name: String,
        val type: String
)
