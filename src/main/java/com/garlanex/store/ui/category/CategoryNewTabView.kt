package com.garlanex.store.ui.category

import com.common.base.search.bean.HotSearchModel
import com.garlanex.store.ResourceData
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.data.SpecialColumn
import com.garlanex.store.data.classify.Classify

/**
 * A category or site page as [CategoryNewTabPresenter] drives it. Three versions of the page
 * implement it (CategoryNewFragment, CategoryFragment, CategoryNewTabFragment); each overrides the
 * callbacks it shows, a callback a page does not override is ignored.
 */
interface CategoryNewTabView {
    /** The site's info, or null when it could not be loaded. */
    fun onGetSiteInfo(c: SiteInfo?) {}

    /** The resource positions of the site, or null when they could not be loaded. */
    fun onGetResourceDataBySite(data: ResourceData?) {}

    fun onClassifiesLoaded(classifies: MutableList<Classify>)

    fun onSpecialColumnsLoaded(specialColumns: List<SpecialColumn>)

    fun onHotSearchKeywordsLoaded(hotSearchKeywords: List<HotSearchModel.HotSearchKeyword>) {}

    fun onHotSearchLoaded(hotSearchKeywords: List<HotSearchModel.HotSearchKeyword>) {}

    fun onContentRetained() {}

    fun onContentEmpty() {}

    /** The site's info as [CategoryNewTabPresenter.fetchCategory] loaded it. */
    fun onSiteInfoLoaded(siteInfo: SiteInfo?) {}

    /** The category has no recommends to show. */
    fun hideRecommends() {}

    /** The category has no special columns. */
    fun showEmpty() {}

    fun onLoadEmpty() {}

    fun onLoadError() {}
}
