/*
 * Wraps a single list of NewBanner items in one read-only property.
 */
package com.garlanex.store.bean

data class HomeBannerInfo(
    val android_home_v1: List<NewBanner>
)
