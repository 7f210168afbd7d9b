package com.garlanex.store.ui.floor

import com.garlanex.store.bean.Advertising
import com.garlanex.store.data.SiteListBean

/** The topic center (the list of topic sites with a banner) as [TopicPresenter] drives it. */
interface TopicView {
    fun showSiteList(siteListBean: SiteListBean)

    fun showBanners(advertisements: MutableList<Advertising.AdvertisementsBean.AdvertisementListBean>)

    fun onError()
}
