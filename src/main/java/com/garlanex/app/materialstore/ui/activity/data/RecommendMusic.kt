package com.garlanex.app.materialstore.ui.activity.data

import com.garlanex.app.materialstore.model.RecommendMusic.ReportData

/**
 * ============================================================
 *  描述：推荐的音乐
 * ============================================================
 */
data class RecommendMusic(
        val id: String,
        val name: String,
        val reportData: ReportData
)
