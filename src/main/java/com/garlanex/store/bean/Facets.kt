/*
 * Groups the tag lists used for filtering and sorting.
 */
package com.garlanex.store.bean

import org.jetbrains.annotations.NotNull

/**
 * Only category and sort_tag have defaults, each with three preset tags where just the first has
 * true. sort_tag is typed ArrayList, so it can be changed in place.
 */
data class Facets(
    @NotNull
    var category: List<FilterTag> = arrayListOf(
        FilterTag(9080, "-1", "全部", true),
        FilterTag(9080, "1", "免费", false),
        FilterTag(9080, "0", "会员免费", false)
    ),
    @NotNull
    val color_tag: List<FilterTag>,
    @NotNull
    val scene_tag: List<FilterTag>,
    @NotNull
    val industry_tag: List<FilterTag>,
    @NotNull
    val spec: List<FilterTag>,
    @NotNull
    val style_tag: List<FilterTag>,
    @NotNull
    var sort_tag: ArrayList<FilterTag> = arrayListOf(
        FilterTag(9090, "", "综合", true),
        FilterTag(9090, "sv", "销量", false),
        FilterTag(9090, "time", "最新", false)
    )
)
