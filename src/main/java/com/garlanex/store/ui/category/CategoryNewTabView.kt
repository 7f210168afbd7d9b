package com.garlanex.store.ui.category

import com.common.base.search.bean.HotSearchModel
import com.garlanex.store.ResourceData
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.data.SpecialColumn
import com.garlanex.store.data.classify.Classify

/** A site (topic) page as [CategoryNewTabPresenter] drives it. */
interface CategoryNewTabView {
    /** The site's info, or null when it could not be loaded. */
    fun onGetSiteInfo(c: SiteInfo?)

    /** The resource positions of the site, or null when they could not be loaded. */
    fun onGetResourceDataBySite(data: ResourceData?)

    fun onClassifiesLoaded(classifies: MutableList<Classify>)

    fun onSpecialColumnsLoaded(specialColumns: List<SpecialColumn>)

    fun onHotSearchKeywordsLoaded(hotSearchKeywords: List<HotSearchModel.HotSearchKeyword>)

    fun onContentRetained()

    fun onContentEmpty()
}
