/*
 * Shows collection categories as a row of text tabs above a ViewPager, one page per tab. The pager
 * starts with an empty adapter, then categories load asynchronously. When they arrive, buildTabs
 * fills the shared tags list, appends a special-topic entry and adds one TextView per category, so
 * tab views, tags and categories all share the same indices. Tab clicks move the pager by finding
 * the clicked tab's tag in tags, and page changes restyle the tabs.
 */
package com.garlanex.app.store.collection.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.R
import com.garlanex.app.databinding.FragmentCollectionBinding
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.search.CategoriesModel
import com.garlanex.store.data.search.Category
import com.garlanex.store.data.search.CategoryExtra
import com.garlanex.store.data.search.CategoryTag

import io.reactivex.disposables.Disposable

class CollectionFragment : Fragment(), View.OnClickListener, CollectionListFragment.SelectionModeListener {

    private lateinit var dataBinding: FragmentCollectionBinding
    /**
     * Page keys in tab order. The same list instance is handed to the adapter, so refilling it and
     * calling notifyDataSetChanged changes the page count without a new adapter.
     */
    private val tags = ArrayList<String>()
    private var pagerAdapter: CollectionPagerAdapter? = null
    /**
     * Replaced by a mutable copy when data arrives. buildTabs appends the special-topic entry, and
     * the adapter reads it by page position.
     */
    private var categories: MutableList<Category> = mutableListOf()
    private var tabFragment: Fragment? = null

    /**
     * Pages the adapter has created, keyed by position. The map is created in the adapter's init
     * and kept in step by getItem and destroyItem.
     */
    private var fragmentCache: SparseArray<Fragment>? = null

    private var categoriesDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_collection, container, false)

        return dataBinding.root
    }

    override fun onDestroyView() {
        // Disposing the request stops a late response from calling buildTabs after the binding's
        // views are gone.
        categoriesDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagerAdapter = CollectionPagerAdapter(childFragmentManager, tags)
        dataBinding.vpCollectionPager.adapter = pagerAdapter
        dataBinding.vpCollectionPager.currentItem = 0
        dataBinding.vpCollectionPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Swipes and tab clicks both end here, which keeps the tab styles in step with the
                // pager.
                updateTabSelection(position)
            }
        })

        loadCategories()
    }

    /** 刷新选中状态 */
    private fun updateTabSelection(position: Int) {
        // Every child of tabContainer is cast to TextView, so only TextViews may be added there.
        // The tab whose index equals position is shown selected and bold.
        for (i in 0 until dataBinding.tabContainer.childCount) {
            val tabView = dataBinding.tabContainer.getChildAt(i) as TextView
            tabView.isSelected = position == i
            tabView.isPressed = position == i
            tabView.typeface = Typeface.defaultFromStyle(if (position == i) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /** 加载分类信息 */
    private fun loadCategories() {
        StoreInjection.provideSearchRepository().getCategoriesAndSecondaryCategories(false)
                .map(CategoriesModel::categories)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : ResponseObserver<List<Category>>() {
                    override fun onSubscribe(d: Disposable) {
                        categoriesDisposable = d
                    }

                    override fun onNext(categories: List<Category>) {
                        // The response is copied into an ArrayList so an entry can be appended
                        // later. If the copy throws, the error is swallowed, the previous
                        // categories stay and buildTabs still runs.
                        runCatching {
                            val newCategories = ArrayList<Category>()
                            newCategories.addAll(categories)
                            this@CollectionFragment.categories = newCategories
                        }

                        buildTabs()
                    }

                    override fun onFailure(throwable: Throwable) {

                    }
                })
    }

    /** 创建分类Tab */
    private fun buildTabs() {
        tags.clear()
        val tabPadding = resources.getDimensionPixelOffset(R.dimen.sw_px_8)
        val textColors = resources.getColorStateList(R.color.template_selector_txt_bg)
        if (categories.size > 0) {
            // "全部" tab: ids of all categories after the first one
            val stringBuilder = StringBuilder()
            // Starting at index 1 skips the first category. For ids 5, 7 and 9, the builder holds
            // "7,9," after the loop.
            for (i in 1 until categories.size) {
                stringBuilder.append(categories[i].id).append(",")
            }
            // Drops the trailing comma, giving "7,9". With one category the builder is empty and
            // maxOf keeps the end at 0, giving an empty string.
            val catIds = stringBuilder.subSequence(0, maxOf(0, stringBuilder.length - 1)).toString()
            // 添加专题分类
            categories.add(Category(-1000, "专题", "", "", false, null, null,
                    CategoryExtra(3, false), null, "special_topic",
                    CategoryTag(0, "", "new_category", "专题", 0)))

            // The special-topic entry is added before this loop, so it becomes the last tab and
            // page, and every earlier position still indexes a category from the response.
            for (item in categories) {
                val tab = TextView(requireContext())
                tab.text = item.name
                tab.setTextColor(textColors)
                // The tab named 全部 carries the joined id list; every other tab carries its own id,
                // -1000 for the special topic. The same value goes into tags so onClick can find
                // the tab's index.
                tab.tag = if (item.name == "全部") catIds else item.id.toString()
                tab.setPadding(tabPadding, tabPadding, tabPadding, tabPadding)
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tab.gravity = Gravity.CENTER
                tags.add(if (item.name == "全部") catIds else item.id.toString())
                tab.setOnClickListener(this)
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                dataBinding.tabContainer.addView(tab, lp)
            }
            // 刷新页面
            pagerAdapter?.notifyDataSetChanged()
            // Styles position 0 directly, matching the currentItem set in onViewCreated.
            updateTabSelection(0)
        }
    }

    override fun onClick(v: View?) {
        v?.run {
            val tag = getTag();
            if (tag is String) {
                // indexOf returns the first position whose key equals the tab's tag, which is that
                // tab's page.
                val position = tags.indexOf(tag);
                dataBinding.vpCollectionPager.currentItem = position;
            }
        }
    }

    /**
     * 退出选择模式
     */
    override fun exitSelectMode() {
    }

    /**
     * FragmentStatePagerAdapter needs a non-null manager, hence the assertion on fm.
     */
    inner class CollectionPagerAdapter(fm: FragmentManager?, private val mTags: List<String>)
        : FragmentStatePagerAdapter(fm!!) {

        init {
            fragmentCache = SparseArray(mTags.size)
        }

        override fun getCount(): Int {
            return mTags.size
        }

        override fun getItem(position: Int): Fragment {
            val tag = mTags[position]
            // The -1000 tag marks the special-topic page. Any other tag, including the 全部 tab's
            // joined ids, opens a list page for the category at the same position.
            val fragment = if ("-1000" == tag) {//专题
                SpecialTopicsFragment.newInstance(this@CollectionFragment)
            } else {
                CollectionListFragment.newInstance(tag, categories[position], this@CollectionFragment)
            }
            fragmentCache?.put(position, fragment)
            return fragment
        }

        fun findFragment(position: Int): Fragment {
            // Returns the cached page for a position, or a new empty Fragment when none is held.
            return fragmentCache?.get(position) ?: Fragment()
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
            fragmentCache?.remove(position)
        }
    }
}
