/*
 * Holds search facet groups, each a nullable mutable list of NewCateGoryTag entries that stays
 * null unless set, and each can change in place.
 */
package com.garlanex.store.data.search

data class Facets(
    var category: MutableList<NewCateGoryTag>? = null,
    var color_tag: MutableList<NewCateGoryTag>? = null,
    var industry_tag: MutableList<NewCateGoryTag>? = null,
    var scene_tag: MutableList<NewCateGoryTag>? = null,
    var spec: MutableList<NewCateGoryTag>? = null,
    var style_tag: MutableList<NewCateGoryTag>? = null,
    var price: MutableList<NewCateGoryTag>? = null,
    var orderbyTag: MutableList<NewCateGoryTag>? = null
)
