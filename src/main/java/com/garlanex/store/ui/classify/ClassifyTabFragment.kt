/*
 * Shows classifies as a ViewPager with a row of tab labels above it, fed by a ClassifyPresenter.
 * The presenter is attached in onViewCreated, asked to load in the first onResume, and detached in
 * onDestroyView. onDestroyView also clears contentLoaded, so a newly created view loads again.
 * showClassifies either builds or refreshes the pager adapter and rebuilds the label row, and each
 * page change marks the current page's label as selected.
 */
package com.garlanex.store.ui.classify

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.common.ktex.autoCleared
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.classify.Classify

import kotlinx.android.synthetic.main.store_classify_tab_fragment.*

class ClassifyTabFragment : BaseFragment(R.layout.store_classify_tab_fragment), ClassifyView {

    private val presenter by lazy { ClassifyPresenter(StoreInjection.provideClassifyRepository()) }

    // Classifies load once per view, on its first onResume. Later resumes keep what is shown.
    private var contentLoaded = false

    private var pagerAdapter: ClassifyViewPagerAdapter by autoCleared()

    private fun updateIndicator(index: Int) {
        for (i in 0 until indicator.childCount) {
            indicator.getChildAt(i).isSelected = i == index
        }
    }

    override fun showNoClassifies() {
        showEmpty()
    }

    override fun showClassifies(classifies: List<Classify>) {
        showContent()
        val tabs = classifies.map { it.name }
        // The first result creates the adapter. Later results reuse it and swap in the new lists.
        if (viewPager.adapter == null) {
            pagerAdapter = ClassifyViewPagerAdapter(childFragmentManager, tabs, classifies)
            viewPager.adapter = pagerAdapter
        } else {
            (viewPager.adapter as ClassifyViewPagerAdapter).updateData(tabs, classifies)
        }
        // The limit equals the page count, so every page is kept alive. With 5 tabs, no page is
        // destroyed while swiping between them.
        viewPager.offscreenPageLimit = tabs.size

        // Old labels are cleared first so that repeated results do not stack duplicate labels.
        indicator.removeAllViews()
        tabs.forEachIndexed { index, tab ->
            val tv = layoutInflater.inflate(R.layout.store_classify_indicator_item, null) as TextView
            tv.text = tab
            tv.setOnClickListener {
                viewPager.currentItem = index
            }
            // Only the current page's label starts out selected, for example label 0 on the first
            // load.
            if (index == viewPager.currentItem) {
                tv.isSelected = true
            }
            indicator.addView(tv)
        }

    }

    override fun onResume() {
        super.onResume()
        if (!contentLoaded) {
            contentLoaded = true
            presenter.loadClassifies()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoading()
        presenter.attachView(this)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
        })
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
        // Reset after super, so that the next view created in this fragment loads its data again.
        contentLoaded = false
    }

}
