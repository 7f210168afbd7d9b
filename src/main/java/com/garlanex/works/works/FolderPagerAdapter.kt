/*
 * Supplies one FolderFragment page per category, all showing the same folder.
 */
package com.garlanex.works.works

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.common.core.fragments.BaseFragmentPagerAdapter
import com.garlanex.store.data.search.Category
import com.garlanex.works.domain.bean.WorkFolder

class FolderPagerAdapter(fm: FragmentManager,
                         private val folder: WorkFolder,
                         private val categories: List<Category>,
                         private val folders: List<WorkFolder>) : BaseFragmentPagerAdapter(fm) {

    override fun getCount(): Int = categories.size

    override fun getItem(position: Int): Fragment {
        // Each page gets its own category plus the full category and folder lists, which
        // FolderFragment passes on when it opens a work.
        return FolderFragment.newInstance(folder, categories[position], categories, folders)
    }
}
