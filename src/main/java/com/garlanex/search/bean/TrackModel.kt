/*
 * Flattens a SearchTrack plus the submitted keyword into a property map for event tracking.
 */
package com.garlanex.search.bean

import java.util.HashMap

fun SearchTrack.toMap(keyword: String): Map<String, Any> = HashMap<String, Any>().apply {
    put("isHistory", isHistory)
    put("isRecommend", isRecommend)
    put("isSuggestion", isSuggestion)
    put("suggestion_num", suggestion_num)
    put("input_word", input_word)
    put("keyword", keyword)
    put("is_active_search", is_active_search)
    put("passive_search_origin", passive_search_origin)
    // The three forward_* entries are fixed constants, the same on every call.
    put("forward_event_id", "search_result_page")
    put("forward_page_name", "搜索页")
    put("forward_module", "模版列表")
}
