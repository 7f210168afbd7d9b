package com.garlanex.works.tab.contract

import com.garlanex.store.data.search.Category
import com.garlanex.works.domain.bean.WorksUserConfig

/**
 * A page of works tabs: one tab per works category, and the user's works settings.
 */
interface TabView {
    fun showCategories(categories: List<Category>)
    fun onUserConfigLoaded(data: WorksUserConfig)
}
