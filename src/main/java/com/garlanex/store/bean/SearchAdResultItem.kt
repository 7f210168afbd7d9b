package com.garlanex.store.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @param alias 关键词的别名
 * @param name 关键词名称
 * @param platformType 平台类型
 * @param resource 资源列表
 * @param type 关键词类型
 * @param wordId 关键词id
 */
@Parcelize
data class SearchAdResultItem(
    val alias: String,
    val name: String,
    val platformType: String,
    val resource: List<Resource>,
    val type: String,
    val wordId: String
) : Parcelable
