/*
 * Carries one resource slot entry (images, click targets, mask, countdown and pop-up limits) as a
 * Java-serializable value, so it can travel through serialization-based channels.
 */
package com.garlanex.store

import java.io.Serializable

/**
 * Leading fields are read-only; the trailing var fields can be set after construction, and because
 * they are part of the data class constructor, changing them changes equals and hashCode. Defaults
 * such as pop_up_num = 3 apply only when a Kotlin caller omits the argument. Every field type is
 * String, Int or Long, which keeps serialization working.
 */
data class ResourceDataCotnent(
        val click_content: String,
        val click_type: String,
        val click_type_a: String,
        val click_type_b: String,
        val clikc_content_a: String,//clikc_content_a: 整页海报点开此处。scheme://（点击后的scheme,多指跳转页）。H5整页海报点击A图后跳转的地址,
        val clikc_content_b: String,//H5整页海报点击B图后跳转的地址,
        val color: String,
        val count_down: String,
        val day_limit: Int,
        val image: String,
        val img_a: String,
        val img_b: String,
        val last_retain_times: Int,
        val limit_time: Int,
        val mask_layer: String,
        val mask_layer_color: String,//遮罩颜色,
        val mask_layer_transparent: String,//遮罩层透明度,

        val pop_up_num: Int = 3,//进入APP 首页视为1次
        val sort: Int,
        val start_time: Long,
        val end_time: Long,
        val title: String,
        val title_color: String,
        val count_down_font_color: String,//颜色值
        val count_down_num_color: String,//颜色值
        val count_down_limiting_time: Long,//距离整点多久的时间戳！单位毫秒,
        val resource_id: String,
        val resource_content_id: String,
        val name: String, //资源位名称
        //customize params
        var position_name: String,
        var parent_inst_id: String? = "",
        var object_inst_id: String? = "",
        var event_id: String? = "",
        var file_width: Int = 0,
        var file_height: Int = 0,
        var show_name: Int = 1//0不显示资源位名称 1显示
) : Serializable
