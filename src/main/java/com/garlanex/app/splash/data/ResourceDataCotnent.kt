/*
 * Carries one splash resource's content as an immutable value: images and titles, A/B click and
 * image variants, colors, countdown and mask styling, display limits and a start/end time window.
 */
package com.garlanex.app.splash.data

import java.io.Serializable

/**
 * Counters like count_down and pop_up_num stay Strings, so callers must parse them.
 */
data class ResourceDataCotnent(
    val click_content: String,
    val click_type: String,
    val click_type_a: String,
    val click_type_b: String,
    val clikc_content_a: String,
    val clikc_content_b: String,
    val color: String,
    val count_down: String,
    val day_limit: Int,
    val image: String,
    val img_a: String,
    val img_b: String,
    val last_retain_times: Int,
    val limit_time: Int,
    val mask_layer: String,
    val mask_layer_color: String,
    val mask_layer_transparent: String,
    val pop_up_num: String,
    val sort: Int,
    val start_time: Long,
    val end_time: Long,
    val title: String,
    val title_color: String,
    val count_down_font_color: String,
    val count_down_num_color: String,
    val resource_id: String,
    val resource_content_id: String,
    val name: String
) : Serializable
