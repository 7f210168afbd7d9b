/*
 * Keeps up to ten recent search keywords in a map that is loaded lazily from LocalStore as JSON
 * and written back in full after every addition. Each public method loads the map first if it is
 * null, so the methods can be called in any order. Keys are keywords from oldest to newest, and
 * every value is the same tag. clearHistory drops both the stored value and the in-memory map.
 */
package com.garlanex.search

import android.content.Context
import com.common.core.storage.LocalStore
import com.google.gson.reflect.TypeToken
import com.garlanex.core.Injection as EncoderListener

/**
 * 搜索历史词缓存
 */
object HistoryCacheUtil {
    private const val cacheName = "search_history_cache"
    private const val keyName = "search_history_key"

    private const val historyTag = "search_history"
    private const val maxSize = 10

    /**
     * Null until first loaded and again after clearHistory, so the next call reloads from storage.
     */
    private var cacheMap: LinkedHashMap<String, String>? = null

    /**加载缓存map*/
    private fun initHashMap(context: Context) {
        val keywords = LocalStore.getString(context, cacheName, keyName, "")
        try {
            cacheMap = if (keywords.isNullOrEmpty()) {
                // An access-ordered map with room for ten entries; only remove and put touch it,
                // so its order follows additions.
                LinkedHashMap<String, String>(maxSize, 1f, true)
            } else {
                // 非空类型：解析结果为 null 时抛出异常，走下方重建分支
                val map: LinkedHashMap<String, String> = EncoderListener.provideGson().fromJson(
                        keywords,
                        object : TypeToken<LinkedHashMap<String, String>>() {}.type
                )
                map
            }
        } catch (e: Exception) {
            // A malformed or null parse result falls back to an empty history, and the old stored
            // string is overwritten on the next addition.
            cacheMap = LinkedHashMap<String, String>(maxSize, 1f, true)
        }

        "HistoryCacheUtil#initHashMap 初始化变量 $cacheMap"
    }

    /**添加搜索历史词*/
    fun addKeyword(context: Context, keyword: String) {
        if (cacheMap == null) {
            initHashMap(context)
        }

        if (keyword.isNotEmpty()) {
            // 先移除再添加，保证重复的词排到最新（从缓存解析出的map是插入顺序）
            cacheMap?.remove(keyword)
            cacheMap?.put(keyword, historyTag)

            // Example: with ten keywords held, adding a new one makes eleven, so the first entry,
            // which is the oldest, is dropped.
            if ((cacheMap?.size ?: 0) > maxSize) {
                cacheMap!!.toList().apply {
                    if (isNotEmpty()) {
                        cacheMap!!.remove(this[0].first)
                    }
                }
            }

            // 入缓存
            EncoderListener.provideGson().toJson(cacheMap).apply {
                LocalStore.putString(context, cacheName, keyName, this)
            }
        }
    }

    fun getHistoryKeywords(context: Context): List<String> {
        if (cacheMap == null) {
            initHashMap(context)
        }

        // Reversed so the newest keyword comes first; an empty list is returned if there is no
        // map.
        return cacheMap?.toList()?.reversed()?.map { it.first }.orEmpty().also {
            "HistoryCacheUtil#getHistoryKeywords 获取到缓存的历史搜索词 $it"
        }
    }

    /**
     * 清空搜索记录
     */
    fun clearHistory(context: Context) {
        LocalStore.remove(context, cacheName, keyName)
        cacheMap?.apply {
            clear()
        }
        cacheMap = null
    }

}
