/*
 * Supplies a fixed list of fragments to a ViewPager, one page per list entry, in list order.
 */
package com.garlanex.works.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 作品的状态列表的ViewPager的 adapter
 */
class WorksStatePagerAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>):FragmentStatePagerAdapter(fragmentManager){
    override fun getCount(): Int = fragments.size

    /**
     * Position must lie within the list; there is no bounds check.
     */
    override fun getItem(position: Int): Fragment = fragments[position]
}
