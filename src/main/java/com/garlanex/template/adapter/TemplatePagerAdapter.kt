/*
 * Serves a fixed list of fragments to a pager through FragmentPagerAdapter. The page count and
 * each page come straight from that list.
 */
package com.garlanex.template.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 模板列表适配器
 */
class TemplatePagerAdapter(private val fragments: List<Fragment>,
    fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        // An out-of-range position throws from the list index.
        return fragments[position]
    }

}
