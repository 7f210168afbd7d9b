/*
 * Holds a configuration response as named lists of ResourceDataCotnent, one list per key, plus a
 * list of SiteBean under app_navi and two nullable string fields. Gson maps JSON keys to fields by
 * name, and the two @SerializedName annotations repeat the field names.
 */
package com.garlanex.store

import com.google.gson.annotations.SerializedName
import com.garlanex.store.data.SiteBean
import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if ResourceDataCotnent and SiteBean are
 * Serializable too. When Gson builds this class, it has no no-argument constructor, so the ""
 * defaults are not applied, and any key missing from the JSON leaves its field null, even the
 * non-null List fields.
 */
data class ResourceData(
        val app_float_guide_v1: List<ResourceDataCotnent>,//1元会员广告
        val app_global_popup_v1: List<ResourceDataCotnent>,//全屏推广弹框
        val app_home_v1: List<ResourceDataCotnent>,//首页广告
        val app_my_v1: List<ResourceDataCotnent>,
        val app_pop_vipRecall: List<ResourceDataCotnent>,//vip 弹窗
        val app_screen_banner: List<ResourceDataCotnent>,//屏底巨幅广告
        val app_senior_v1: List<ResourceDataCotnent>,//高级会员广告
        val app_super_v1: List<ResourceDataCotnent>,
        val app_home_v2: List<ResourceDataCotnent>,
        val channel_app_home_v2: List<ResourceDataCotnent>,
        val app_home_icon: List<ResourceDataCotnent>,
        val channel_icon: List<ResourceDataCotnent>,
        val channel_mid_banner: List<ResourceDataCotnent>,
        val channel_top_banner: List<ResourceDataCotnent>,
        var navi_area_inst_id: String? = "",
        var navi_area_event_id: String? = "",

        var app_home_v2_top:List<ResourceDataCotnent>,//首页上方悬浮广告
        var app_home_float_minip:List<ResourceDataCotnent>,//小程序
        var channel_app_home_float_minip:List<ResourceDataCotnent>,//渠道小程序
        var app_irreg_card:List<ResourceDataCotnent>,
        var channel_card:List<ResourceDataCotnent>,

        @SerializedName("app_navi")

        var app_navi:List<SiteBean>,

        //我的资源页福利页入口配置
        @SerializedName("app_person_page_weal")
        var app_person_page_weal:List<ResourceDataCotnent>,
        //创建页面的开箱
        @SerializedName("channel_app_blank_create")

        var channel_app_blank_create:List<ResourceDataCotnent>

) : Serializable {
}
