/*
 * When run, sends a resource_click event through EventTracker for a home banner, with fixed site
 * fields and the banner's resource_id.
 */
package com.garlanex.store.ui.home

import com.garlanex.store.bean.NewBanner

import com.common.base.log.EventTracker

import org.json.JSONObject

/**
 * banner点击上传
 */
class BannerClickReporter( val banner: NewBanner? ) : Runnable {
    override fun run() {
        val ver1Content = JSONObject()
        ver1Content.put("resource_mCategoryAlias", "app_home_v1")
        // A null banner passes a null value here.
        ver1Content.put("resource_id", banner?.resource_id)
        ver1Content.put("site_id", "home")
        ver1Content.put("site_name", "首页Banner")

        EventTracker.track("resource_click", ver1Content, *IntArray(0))
    }
}
