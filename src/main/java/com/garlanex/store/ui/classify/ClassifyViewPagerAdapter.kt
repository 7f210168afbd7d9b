/*
 * Pager adapter that builds one ClassifyFragment per classify; tabs sets the page count, so both
 * lists must be the same length.
 */
package com.garlanex.store.ui.classify

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.common.core.fragments.BaseFragmentPagerAdapter
import com.garlanex.store.data.classify.Classify

class ClassifyViewPagerAdapter(fm: FragmentManager,
                               var tabs: List<String>,
                               var classifies: List<Classify>) : BaseFragmentPagerAdapter(fm) {

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment {
        return ClassifyFragment.create(classifies[position])
    }

    fun updateData(tabs: List<String>, classifies: List<Classify>) {
        this.tabs = tabs
        this.classifies = classifies
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged, so pages are rebuilt from the new lists.
        return POSITION_NONE
    }

}
