/*
 * Copies popup settings from a ResourceDataCotnent into the VipKeepBean held by a shared Ref, then
 * saves the whole bean as Gson JSON under the SharedPreferences key "vipKeepBean".
 */
package com.garlanex.app.main

import com.blankj.utilcode.util.SPUtils
import com.common.base.gson.GsonHelper
import com.garlanex.app.model.VipKeepBean
import com.garlanex.store.ResourceDataCotnent
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class VipKeepBeanUpdater(private val vipBeanRef: Ref.ObjectRef<VipKeepBean>) : Consumer<ResourceDataCotnent> {
    override fun accept(t: ResourceDataCotnent) {
        // The bean is changed in place through the Ref, so every holder of the same Ref sees the
        // new values, and the saved JSON matches them.
        vipBeanRef.element.android_pop_img_a = t.img_a//a图
        vipBeanRef.element.android_pop_img_b = t.img_b//b图
        vipBeanRef.element.android_day_limit = t.day_limit//每天限制弹窗
        vipBeanRef.element.android_limit_time = t.limit_time//每次弹窗时间间隔
        vipBeanRef.element.android_last_retain_times = t.last_retain_times//每次活动弹窗次数
        vipBeanRef.element.click_type_a = t.click_type_a//a图点击类型
        vipBeanRef.element.click_type_b = t.click_type_b//b图点击类型
        // The click content fields are read from the source fields spelled clikc_content_a and
        // clikc_content_b.
        vipBeanRef.element.click_content_a = t.clikc_content_a
        vipBeanRef.element.click_content_b = t.clikc_content_b
        vipBeanRef.element.resource_id = t.resource_id
        //更新本地保存的vipBean
        SPUtils.getInstance().put("vipKeepBean", GsonHelper.getGson().toJson(vipBeanRef.element))
    }
}
