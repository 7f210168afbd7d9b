/*
 * Holds one floor's settings as a mutable, Java-serializable object, including its sites,
 * templates, web cards, specs, tags, redirect info and several instance and event id strings.
 * Callers must pass every constructor field that has no default. Nullable strings start empty
 * rather than null, and the optional lists start as null.
 */
package com.garlanex.store.data

import com.garlanex.store.bean.Facets
import java.io.Serializable

/**
 * Serializing an instance works only if the bean types and Facets it references are serializable
 * as well. The exposed and hide_name flags both start as false.
 */
class FloorBean(var id: Int,
                var floor_group_alias: String? = "",
                var present_name: String? = "",
                var present_desc: String?, var type: Int,
                var filter: String? = "",
                var site: ArrayList<SiteBean>,
                var template: ArrayList<TemplateBean>,
                var url: ArrayList<WebCardBean>,
                var spec_list: ArrayList<SpecBean>,
                var redirect_info: RedirectInfoBean,
                var tag_type: Int,
                var tag: ArrayList<TagBean>,
                var tag_selected_index: Int = 0, // 默认选中第一个
                var create_time: String? = "",
                var update_time: String? = "",
                var exposed: Boolean = false,
                var floor_inst_id: String? = "",
                var floor_tag_btn_area_inst_id: String? = "",
                var floor_tag_page_inst_id: String? = "",
                var floor_more_btn_inst_id: String? = "",
                var floor_event_id: String? = "",
                var floor_tag_btn_area_event_id: String? = "",
                var floor_tag_page_event_id: String? = "",
                var floor_more_btn_event_id: String? = "",
                var layout: String? = "",
                var project: List<ProjectBean>? = null,
                var case_entry: List<CaseBean>? = null,
                var title: List<TitleBean>? = null,
                var hide_name: Boolean = false,
                var hot_word: List<HotWordBean>? = null,
                var facets: Facets? = null,
                var selectedTag: String? = ""
) : Serializable
