/*
 * Holds one event record as a flat set of mutable, nullable string properties, each defaulting to
 * an empty string, so a caller can fill in only the fields that apply to a given event and leave
 * the rest blank.
 */
package com.common.base

import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property;
 * Serializable works here because every property is a String.
 */
data class MakaLogEventBean(
        var event_type: String? = "",           //事件类型
        var object_type: String? = "",          //对象类型
        var object_id: String? = "",            //对象标识
        var object_order: String? = "",         //对象顺序
        var parent_type: String? = "",          //所属元素类型
        var parent_id: String? = "",            //所属元素ID
        var toward_type: String? = "",
        var toward_val: String? = "",
        var searchword: String? = "",           //搜索词
        var filter_id: String? = "",
        var floor_tag_type: String? = "",       //楼层Tag类型
        var share_type: String? = "",
        var resource_id: String? = "",
        var event_time: String? = "",
        var category: String? = "",             //category
        var selection: String? = "",            //selection
        var mode: String? = "",                  //mode
        var works_type: String? = "",
        var work_specs: String? = "",                  //作品规格
        var template_id: String? = "",               //作品模板ID
        var url: String? = "",
        var open_type: String? = "",
        var open_page: String? = "",
        var current_page: String? = "",
        var page_type: String? = "",
        var page_url: String? = ""
): Serializable
