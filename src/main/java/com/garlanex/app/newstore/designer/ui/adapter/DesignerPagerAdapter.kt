/*
 * Supplies a pager with one DesignerListFragment per type, each wired to a DesignerListPresenter
 * bound to the designer id and that type.
 */
package com.garlanex.app.newstore.designer.ui.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garlanex.app.newstore.designer.presenter.DesignerListPresenter
import com.garlanex.app.newstore.designer.ui.fragment.DesignerListFragment

/**
 * 文件描述：设计师列表获取适配
 */
class DesignerPagerAdapter(
        fm: FragmentManager,
        private val types: Array<String>,
        private val designerId: String
) : FragmentStatePagerAdapter(fm) {

    /**
     * Keyed by position, so when the state adapter calls getItem again for a position, the new
     * fragment reuses the earlier presenter.
     */
    private val presenters = SparseArray<DesignerListPresenter>()

    override fun getCount() = types.size
    override fun getItem(position: Int): Fragment {
        val fragment = DesignerListFragment.newInstance(types[position])
        val presenter = presenters.get(position) ?: DesignerListPresenter(designerId).apply { type = types[position] }
        presenters.put(position, presenter)
        fragment.setPresenter(presenter)
        return fragment
    }

    /**
     * Returns the raw type string, so position 0 has an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence = types[position]

}
