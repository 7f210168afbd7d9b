/*
 * Builds the works screen: a toolbar whose controls depend on the launch source and on a region
 * read from the jump provider, plus a ViewPager holding one WorksTabFragment. onCreate reads the
 * source from the arguments. onViewCreated then sets up the back area, the optional status-bar
 * spacer, the pager through initFragments and the free-template entry. Two event-bus subscriptions
 * rebuild the pager or the entry when matching string events arrive; their disposers are kept in
 * viewDisposers and run in onDestroyView, so they end with the view. Every provider call goes
 * through one lazily resolved JumpProvider instance.
 */
package com.garlanex.works.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.RxSchedulers
import com.common.core.util.ScreenUtils
import com.google.android.material.appbar.AppBarLayout
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.core.config.AppConfig
import com.garlanex.works.R
import com.garlanex.works.adapter.WorksStatePagerAdapter
import com.garlanex.works.domain.bean.WorksTopEntryData
import com.common.base.log.EventTracker
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@Route(path = "/works/worksFragment")
class WorksFragment : Fragment() {
    companion object Factory {
        private const val fromSourceKey = "from_source"

        /**
         * The source is stored in the arguments bundle rather than a field, so onCreate can read
         * it back even after the system recreates the fragment.
         */
        fun newInstance(fromSource: String): WorksFragment {
            val fragment = WorksFragment()
            val bundle = Bundle()
            bundle.putString(fromSourceKey, fromSource)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays empty when no source argument exists, which the code treats like any source other than
     * "mine".
     */
    private var fromSource: String = ""
    /**
     * Resolved once, on first use, by navigating the router path and casting the result; NONE mode
     * applies no synchronization to that first initialization.
     */
    private val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider")
            .navigation() as JumpProvider
    }

    private fun getJumpProvider(): JumpProvider {
        return mJumpProvider
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        // Only the "mine" source shows the back icon and makes the back area finish the hosting
        // activity; any other source, empty included, just hides the icon.
        if (fromSource == "mine") {
            requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.fl_back).setOnClickListener {
                requireActivity().finish()
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        }

        // newInstance never sets withPadding, so the spacer gets the status bar height only when a
        // caller supplies its own bundle with it true; without a context the height becomes 0.
        val withPadding = arguments?.getBoolean("withPadding", false)
        if (withPadding == true) {
            requireView().findViewById<View>(R.id.view_padding).layoutParams.height =
                context?.let { ScreenUtils.getStatusBarHeight(it) } ?: 0
        }
        // Must run after the view exists, because initFragments reads every view through
        // requireView.
        initFragments()
        // Opens a store page built from the configured base URL; initFragments hides this entry in
        // both region branches.
        requireView().findViewById<LinearLayout>(R.id.ll_payment).setOnClickListener {
            getJumpProvider().storeValue(requireContext(),
                AppConfig.getInstance().getBaseUrl() + "mk-store-7/receiptmanagement?is_full_screen=1")
        }
        refreshFreeTemplateView()
        // Each subscription receives every String posted on the shared bus and acts only on an
        // exact match, e.g. posting "worksFragment_refresh" reruns initFragments and rebuilds the
        // pager.
        val refreshSubscription = CoreEventBus.getInstance().toObservable(String::class.java).compose(RxSchedulers.ioToMain()).subscribe {
            if (it == "worksFragment_refresh") {
                initFragments()
            }
        }
        val templateSubscription = CoreEventBus.getInstance().toObservable(String::class.java).compose(RxSchedulers.ioToMain()).subscribe {
            if (it == "reFreshFreeTemplateView") {
                refreshFreeTemplateView()
            }
        }
        // Disposal is queued rather than done here so that onDestroyView ends both subscriptions
        // together with the view; every onViewCreated adds a fresh pair.
        viewDisposers.add { refreshSubscription.dispose() }
        viewDisposers.add { templateSubscription.dispose() }
    }

    /**
     * Reads the entry data from the provider's getCurrentUser cast to WorksTopEntryData.
     * runCatching swallows a failed cast or a missing view, and null data or a null entrance leave
     * the views untouched. The click target is set even when the text is null or empty, in which
     * case the entry is hidden.
     */
    private fun refreshFreeTemplateView() {
        runCatching {
            val data =
                getJumpProvider().getCurrentUser() as WorksTopEntryData?
            data?.workListFreeTemplateEntrance?.let { entrance ->
                requireView().findViewById<TextView>(R.id.tv_free_template_content).text =
                    entrance.text
                requireView().findViewById<LinearLayout>(R.id.ll_free_template).setOnClickListener {
                    getJumpProvider().showMessage(requireContext(),
                        entrance.url)
                }
                requireView().findViewById<LinearLayout>(R.id.ll_free_template).visibility =
                    if (entrance.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Sends a work_management_show event each time the visibility hint turns true, always with the
     * same forward_page_name value.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            val eventParams: HashMap<String, Any?> = hashMapOf<String, Any?>()
            eventParams.put("forward_page_name", "我的")
            EventTracker.track("work_management_show",
                eventParams)
        }

    }


    private var paused = false
    private var rootView: View? = null
    /**
     * Cleanup actions tied to the current view; running and clearing them in onDestroyView leaves
     * a recreated view starting from an empty list.
     */
    private val viewDisposers: MutableList<() -> Unit> = mutableListOf()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.works_fragment_works, container, false)
    }

    override fun onDestroyView() {
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copies the source written by newInstance; without arguments or that key, fromSource
        // keeps its empty default.
        if (arguments?.get(fromSourceKey) != null) {
            fromSource = arguments?.get(fromSourceKey) as String
        }
    }

    /**
     * runCatching discards any exception, so a failure midway stops the remaining setup steps
     * without notice.
     */
    private fun initFragments() {
        runCatching {
            // A null region maps to "default", which takes the else branch.
            val region = getJumpProvider().getRegion() ?: "default"
            // Both branches hide the indicator and payment entry and show tv_more. new_work_center
            // sets the toolbar bottom margin to sw_px_8, adds a sw_px_9 top margin unless the
            // source is "mine", and hides search. Any other region zeroes the bottom margin and
            // shows search.
            if (region == "new_work_center") {
                requireView().findViewById<MagicIndicator>(R.id.indicator_works).visibility =
                    View.GONE
                (requireView().findViewById<Toolbar>(R.id.toolbar).layoutParams as AppBarLayout.LayoutParams).bottomMargin =
                    resources.getDimension(R.dimen.sw_px_8).toInt()

                if (fromSource != "mine") {
                    (requireView().findViewById<Toolbar>(R.id.toolbar).layoutParams as AppBarLayout.LayoutParams).topMargin =
                        resources.getDimension(R.dimen.sw_px_9).toInt()

                }
                requireView().findViewById<LinearLayout>(R.id.ll_payment).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_search).visibility = View.GONE
            } else {
                requireView().findViewById<MagicIndicator>(R.id.indicator_works).visibility =
                    View.GONE
                (requireView().findViewById<Toolbar>(R.id.toolbar).layoutParams as AppBarLayout.LayoutParams).bottomMargin =
                    0
                requireView().findViewById<LinearLayout>(R.id.ll_payment).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_search).visibility = View.VISIBLE
            }
            val physicalStoreManageUrl =
                AppConfig.getInstance().getBaseUrl() + "mk-store-7/activityManage?is_full_screen=1"
            // tab 页集合
            val indicatorTitleList: MutableList<String> = mutableListOf()
            // data 数据集合
            val indicatorFragmentList: MutableList<Fragment> = mutableListOf()
            // 初始化 Tab 栏目

            indicatorTitleList.add("作品")

            // 初始化 Tab 数据
            val worksTabFragment =
                WorksTabFragment.newInstance(fromSource, region)

            // Titles and fragments must stay equal in length and order, because the navigator
            // counts titles while the pager pages through fragments; here each holds one entry.
            indicatorFragmentList.add(worksTabFragment)
            initIndicator(indicatorTitleList)
            // Every call builds a new adapter on childFragmentManager, so a refresh event replaces
            // the pager contents with a new WorksTabFragment.
            requireView().findViewById<ViewPager>(R.id.vp_works).apply {
                adapter = WorksStatePagerAdapter(childFragmentManager,
                    indicatorFragmentList)
                // Equal to the page count, 1 here, so every page is kept alive off screen.
                offscreenPageLimit = indicatorFragmentList.size
            }
            // Forwards pager scrolling and selection to the indicator, so title states follow
            // swipes as well as taps.
            ViewPagerHelper.bind(requireView().findViewById(R.id.indicator_works),
                requireView().findViewById(R.id.vp_works))
            requireView().findViewById<ViewPager>(R.id.vp_works).visibility = View.VISIBLE


            // Reassigned on each rebuild, so search always targets the WorksTabFragment created in
            // this call.
            requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
                worksTabFragment.openSearch()
            }
        }
    }

    /**
     * The navigator reads the same list on each call, so title index i must match pager position
     * i.
     */
    private fun initIndicator(indicatorTitleList: MutableList<String>) {
        //初始化MagicIndicator的导航器
        val navigatorIndicator =
            CommonNavigator(context)
                .apply {
                    adapter = object : CommonNavigatorAdapter() {
                        override fun getCount(): Int {
                            return indicatorTitleList.size
                        }

                        // Deselected titles use the default typeface with no background; selected
                        // ones turn bold over a drawable background, while the text colour moves
                        // between normalColor and selectedColor.
                        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                            return object : ColorTransitionPagerTitleView(context) {
                                // 未选中状态
                                override fun onDeselected(index: Int, totalCount: Int) {
                                    typeface = Typeface.DEFAULT
                                    background = null
                                }

                                // 选中状态
                                override fun onSelected(index: Int, totalCount: Int) {
                                    typeface = Typeface.DEFAULT_BOLD
                                    background =
                                        requireActivity().resources.getDrawable(R.drawable.indicator_works_items_bg)
                                }
                            }.apply {
                                normalColor = Color.parseColor("#CC01070D")
                                selectedColor = Color.parseColor("#FFFFFF")
                                text = indicatorTitleList[index]
                                setPadding(resources.getDimensionPixelSize(R.dimen.sw_px_20),
                                    0,
                                    resources.getDimensionPixelSize(R.dimen.sw_px_20),
                                    0)
                                textSize = 18f
                                // Tapping a title updates the indicator and moves the pager to the
                                // same index, keeping the two in step.
                                setOnClickListener {
                                    requireView().findViewById<MagicIndicator>(R.id.indicator_works)
                                        .onPageSelected(index)
                                    requireView().findViewById<ViewPager>(R.id.vp_works)
                                        .currentItem = index
                                }
                            }
                        }

                        // The line colour is transparent, so the visible selection cue comes from
                        // the title's bold text and background.
                        override fun getIndicator(context: Context?): IPagerIndicator {
                            return LinePagerIndicator(context).apply {
                                mode = LinePagerIndicator.MODE_EXACTLY
                                lineHeight =
                                    resources.getDimensionPixelSize(R.dimen.sw_px_0).toFloat()
                                lineWidth =
                                    resources.getDimensionPixelSize(R.dimen.sw_px_30).toFloat()
                                roundRadius =
                                    resources.getDimensionPixelSize(R.dimen.sw_px_1).toFloat()
                                setPadding(resources.getDimensionPixelSize(R.dimen.sw_px_15),
                                    0,
                                    resources.getDimensionPixelSize(R.dimen.sw_px_15),
                                    0)
                                setColors(Color.TRANSPARENT)
                            }
                        }
                    }
                }
        val magicIndicator = requireView().findViewById<MagicIndicator>(R.id.indicator_works)
        // Setting the navigator makes the indicator call the adapter above to build its title and
        // indicator views.
        magicIndicator.navigator = navigatorIndicator
    }
}
