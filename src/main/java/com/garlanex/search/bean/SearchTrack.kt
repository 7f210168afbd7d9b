/*
 * Carries a search's analytics context as a Parcelable, so it can be passed in an Intent or
 * Bundle; every field is mutable, and toMap exports all but searchOrigin and searchPage.
 */
package com.garlanex.search.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SearchTrack(
    var searchOrigin: String,
    var searchPage: String,
    var isHistory: Boolean,
    var isRecommend: Boolean,
    var isSuggestion: Boolean,
    var suggestion_num: Int,
    var input_word: String,
    var is_active_search: Boolean,
    var passive_search_origin: String
) : Parcelable

/*
searchOrigin:搜索入口
searchPage:搜索页
isHistory:是否历史联想
isRecommend:是否热门建议
isSuggestion:是否搜索联想
suggestion_num:联想记录
input_word:键入字符串
is_active_search:是否主动搜索
passive_search_origin:被动搜索的搜索入口
* */
