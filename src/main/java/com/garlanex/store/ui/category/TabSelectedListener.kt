/*
 * Passes tab selection changes to CategoryTabs so that the newly selected and unselected tabs are
 * restyled; reselecting a tab does nothing.
 */
package com.garlanex.store.ui.category

import com.google.android.material.tabs.TabLayout
import com.garlanex.store.ui.CategoryTabs

/**
 * TabLayout Tab 选中监听器
 */
internal  class TabSelectedListener  : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        CategoryTabs.unselectTab(tab)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        CategoryTabs.selectTab(tab)
    }
}
