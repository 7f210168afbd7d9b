package com.garlanex.store.ui.home

import com.common.base.search.bean.HotSearchModel
import com.garlanex.store.ResourceData
import com.garlanex.store.data.SiteBean

/** The store home's container as HomeContainerPresenter reports to it. */
interface HomeContainerView {
    /** The channels (sites) of the home, one tab each. */
    fun onSiteListChanged(siteList: List<SiteBean>)

    /** The hot search words that scroll in the search box. */
    fun setHotSearchKeywords(hotSearchKeywords: List<HotSearchModel.HotSearchKeyword>)

    /** No hot search words: the search box shows its hint. */
    fun setupSearchBanner()

    /**
     * The home's resources (navigation, banners, cards) as the marketing server places them; a
     * container that shows none (HomeContainerFragmentNew) ignores them.
     */
    fun onResourceDataChanged(data: ResourceData) {}

    fun onRefreshComplete() {}
}
