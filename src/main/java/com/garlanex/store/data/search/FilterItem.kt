package com.garlanex.store.data.search

/**
 *type	string	筛选类型
 *title	string	筛支主标题
 *key	string	筛选key
 *items	PopupFilter[]	筛选项
 */
data class FilterItem(
    val type: String,
    val title: String,
    val key: String,
    val items: MutableList<PopupFilter>
)
