package com.garlanex.app.model

/**
 * 用户保留数据
 */
data class VipKeepBean(
    //    ClickType
    var click_type_a: String? = "",
    var click_type_b: String? = "",
    //    ClickContent
    var click_content_a: String? = "",
    var click_content_b: String? = "",

    //    上次续费弹窗点击时间
    var android_last_retain_times: Int = 0,
    //    一天可展示的次数
    var android_day_limit: Int = 0,
    //    续费弹窗展示间隔
    var android_limit_time: Int = 0,
    var android_pop_img_a: String = "",
    var android_pop_img_b: String = "",
    var id: Int = 0,
    var ios_jump_url_a: String = "",
    var ios_jump_url_b: String = "",

    //    上次续费弹窗点击时间
    var ios_last_retain_times: Int = 0,
    //    续费弹窗展示间隔
    var ios_limit_time: Int = 0,
    var ios_pop_img_a: String = "",
    var ios_pop_img_b: String = "",
    //    图片资源
    var resource_id: String = "",
    var object_inst_id: String? = "",
    var parent_inst_id: String? = "",
    var page_inst_id: String? = "",
    var event_id: String? = "",
)
