/*
 * Base pager adapter that keeps a position-to-fragment map of the pages that currently exist,
 * exposed as registeredFragments, by recording each page as it is instantiated and dropping it
 * when destroyed; only the current page's fragment is resumed.
 */
package com.common.core.fragments

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class BaseFragmentPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val registeredFragments: SparseArray<Fragment>
        get() = lazyRegistry

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The entry is removed before the superclass tears the page down, so lookups after this
        // call find nothing at that position.
        lazyRegistry.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Registering whatever the superclass returns covers pages it reuses as well as newly
        // created ones.
        val fragment = super.instantiateItem(container, position) as Fragment
        lazyRegistry.put(position, fragment)
        return fragment
    }

    private val lazyRegistry: SparseArray<Fragment> by lazy { SparseArray<Fragment>() }
}
