package com.garlanex.app.materialstore.ui.activity.data

/**
 * ============================================================
 *  描述：音乐地址
 * ============================================================
 */
data class RecommendMusicDetail(val url: String)
