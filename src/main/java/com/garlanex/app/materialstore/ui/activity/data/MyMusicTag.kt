package com.garlanex.app.materialstore.ui.activity.data

/**
 * ============================================================
 *  描述：我的音乐-tags
 * ============================================================
 */
data class MyMusicTag(
        val isRecommend: Boolean,
        var type: String,
        var name: String,
        var subTags: List<MyMusicSubTag>,
        var subPosition: Int
)
