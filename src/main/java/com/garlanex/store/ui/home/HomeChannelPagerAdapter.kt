/*
 * Pages a fixed fragment list in a ViewPager; the count is the list size, and a position outside
 * the list throws from indexing.
 */
package com.garlanex.store.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class HomeChannelPagerAdapter (
     fragmentManager: FragmentManager,
     private val fragments: List<Fragment>
) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount()  = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

}
