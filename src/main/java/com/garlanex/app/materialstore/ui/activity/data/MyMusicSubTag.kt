package com.garlanex.app.materialstore.ui.activity.data

/**
 * ============================================================
 *  描述：我的音乐-子tags
 * ============================================================
 */
data class MyMusicSubTag(
        val id: String,
        val name: String)
