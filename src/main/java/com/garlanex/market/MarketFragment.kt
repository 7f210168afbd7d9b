/*
 * Shows three tabs, a web page for data analysis, RadarFragment and ExpertBoardFragment, in a
 * ViewPager with a MagicIndicator title strip. onCreate reads the arguments and moves a logged-out
 * start on tab 0 to tab 1. onViewCreated then builds the title strip before the pager, because the
 * pager is bound to that same indicator. Tapping a title and swiping both end in selectTab, which
 * blocks tab 0 for logged-out users, keeps the pager and titles in step, reloads the analysis URL
 * and reports one event per tab. onActivityCreated reports a view event with the entry source and
 * the stored radar status.
 */
package com.garlanex.market

import com.common.base.log.EventTracker as EventReporter
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.AccountManager
import com.common.base.log.EventTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.router.services.webview.WebViewFragmentApi
import com.common.core.util.ScreenUtils
import com.common.ktex.DebugLog
import com.garlanex.core.config.AppConfig
import com.garlanex.market.expertboard.ExpertBoardFragment
import com.garlanex.market.prefs.MarketPreferences
import com.garlanex.market.radar.RadarFragment
import com.garlanex.user.data.user.DefaultUserRepo
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.json.JSONObject

/**
 * 商机页：数据概览、商机雷达、达人榜单三个标签页
 */

@Route(path = "/market/marketFragment")
class MarketFragment : Fragment() {
    /**
     * Entry source from arg_from. It is sent as forward_event in the view event.
     */
    private lateinit var mFrom: String
    /**
     * Work id from arg_work_id. It is passed to RadarFragment and put into the analysis URL.
     */
    private lateinit var mWorkId: String
    /**
     * Starting tab index (0 to 2). It becomes the pager's first item and decides whether the
     * analysis page gets its URL at creation.
     */
    private var position = 0
    /**
     * Tab labels. Their order must match the fragments list, since index i of one is index i of
     * the other.
     */
    private lateinit var titles: ArrayList<String>
    private lateinit var jumpProvider: JumpProvider

    private var viewPager: ViewPager? = null

    /**
     * Controls the back button's visibility. It stays true unless arg_show_back is false, and
     * newInstance never sets that key.
     */
    private var showBack = true

    /**
     * Pages in tab order: 0 analysis, 1 radar, 2 expert board. The adapter reads this list and
     * selectTab uses entry 0.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()

    private fun setupViewPager() {
        fragments = ArrayList()
        val url = buildAnalysisUrl()
        val internalTestFragment = RouterManager.getInstance()
            .build("/webview/webviewFragmentNew")

        // The URL goes into the page's arguments only when it opens on tab 0. Otherwise selectTab
        // loads it the first time tab 0 is selected.
        val dataAnalysis = internalTestFragment.with(Bundle().apply {
            if (position == 0)
                putString("url", url)
        }).navigation() as Fragment
        // A restored page is reused when one exists, so the list holds the instance the pager
        // actually shows. fragments[0] in selectTab is then the live web page.
        fragments.add(restoredPage(0) ?: dataAnalysis)
        fragments.add(restoredPage(1) ?: RadarFragment.newInstance(mWorkId))
        fragments.add(restoredPage(2) ?: ExpertBoardFragment())

        // 设置ViewPager
        viewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragments!!.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments!!.get(position)
            }
        }
        // With a limit of 3, all three pages stay created. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        // still resumes only the visible one.
        viewPager?.offscreenPageLimit = fragments!!.size
        ViewPagerHelper.bind((requireView().findViewById(R.id.indicator_market)) as MagicIndicator, viewPager)
        // This is set before the listener below is added, so the first page does not pass through
        // selectTab and no tab event is sent for it.
        viewPager?.currentItem = position
        // A swipe reaches selectTab here, as a tap does: the login check, the data tab's url and
        // the tab event.
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = selectTab(position)
        })
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<index>", so this looks up
     * the fragment a recreated pager already holds at that index, or returns null.
     */
    private fun restoredPage(index: Int): Fragment? =
        childFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_market}:$index")

    /**
     * Example: with the pager on 1, tapping tab 2 updates the title, sees currentItem 1 ≠ 2 and
     * moves the pager. The listener then calls back with 2, and this time the method runs to the
     * end, so the event is sent once. Tapping the tab that is already shown skips the move and
     * sends its event straight away.
     */
    private fun selectTab(index: Int) {
        // For a logged-out user, tab 0 opens a web page through jumpProvider and returns before
        // the titles or the pager change.
        if (index == 0 && !AccountManager.getInstance().isLogin()) {
            jumpProvider.openWebPage(requireActivity(), "")
            return
        }
        val indicator = requireView().findViewById<MagicIndicator>(R.id.indicator_market)
        indicator.onPageSelected(index)
        // A tap on another tab only moves the pager; its page-change listener comes back here.
        if (viewPager?.currentItem != index) {
            viewPager?.setCurrentItem(index);
            return
        }
        if (index == 0) {
            // The URL is rebuilt on each selection so it carries the current uid, token and
            // account id. It loads only if the page implements WebViewFragmentApi.
            val url = buildAnalysisUrl()
            val fragment = fragments[0]
            if (fragment is WebViewFragmentApi) {
                (fragment as WebViewFragmentApi).startLoadUrl(url)
            }
        }
        when (index) {
            0 -> {
                EventTracker.getInstance(requireContext()).onEvent("market_ass_data_analyse")
            }
            1 -> {
                EventTracker.getInstance(
                    requireContext()
                ).onEvent("market_ass_online_visitor")
            }
            2 -> {
                EventTracker.getInstance(
                    requireContext()
                ).onEvent("market_ass_comm_talent")
            }
        }
        DebugLog.log(this, "打点tab 一次")
    }

    /**
     * Result shape: baseUrl + "nwap/dataAnalysis?uid=" + uid + "&token=" + token + "&worksId=" +
     * mWorkId + "&accountId=" + accountId. A null uid or account id becomes empty. baseUrl is
     * joined with no separator, so it has to end with a slash for the path to be well formed.
     */
    private fun buildAnalysisUrl(): String {
        val baseUrl = AppConfig.ServerConfig.getInstance().baseUrl
        val uid = DefaultUserRepo.getInstance().loginUid ?: ""
        val accountId = DefaultUserRepo.getInstance().accountUid ?: ""
        val stringBuilder = StringBuilder()
        stringBuilder.append(baseUrl)
            .append("nwap/" + "dataAnalysis?uid=").append(uid)
            .append("&token=").append(DefaultUserRepo.getInstance().getToken())
            .append("&worksId=").append(mWorkId)
            .append("&accountId=").append(accountId)
        return stringBuilder.toString()
    }

    private fun initIndicator() {
        titles = ArrayList()
        titles.add("数据概览")
        titles.add("商机雷达")
        titles.add("达人榜单")
        // Each title view is built by the adapter below, and the navigator is attached to
        // indicator_market at the end of this method. setupViewPager binds that same view to the
        // pager afterwards.
        val indicatorCommonNavigator = CommonNavigator(context)
        indicatorCommonNavigator.adapter = (object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = resources.getDimensionPixelSize(R.dimen.sw_px_3).toFloat()
                //设置indicator宽度
                indicator.lineWidth = resources.getDimensionPixelSize(R.dimen.sw_px_15).toFloat()
                indicator.roundRadius = resources.getDimensionPixelSize(R.dimen.sw_px_2).toFloat()
                indicator.setPadding(
                    resources.getDimensionPixelSize(R.dimen.sw_px_14),
                    resources.getDimensionPixelSize(R.dimen.sw_px_5),
                    resources.getDimensionPixelSize(R.dimen.sw_px_14),
                    0
                )
                indicator.setColors(Color.parseColor("#187CEA"));
                return indicator;
            }

            // Normal and selected colors are the same, so only typeface and size show which tab is
            // selected: bold 18sp when selected, regular 16sp otherwise. The 17sp set below
            // applies only until the first of these callbacks.
            override fun getTitleView(
                context: Context?,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView: ColorTransitionPagerTitleView =
                    object : ColorTransitionPagerTitleView(context) {
                        override fun onDeselected(index: Int, totalCount: Int) {
                            typeface = Typeface.DEFAULT
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        }

                        override fun onSelected(index: Int, totalCount: Int) {
                            typeface = Typeface.DEFAULT_BOLD
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                        }
                    }
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.text = titles.get(index)
                simplePagerTitleView.setPadding(
                    resources.getDimensionPixelSize(R.dimen.sw_px_16),
                    0,
                    resources.getDimensionPixelSize(R.dimen.sw_px_16),
                    0
                )
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                // Taps go through selectTab rather than straight to the pager, so the login check
                // and tab event also apply to taps.
                simplePagerTitleView.setOnClickListener { selectTab(index) }
                return simplePagerTitleView
            }
        })
        val indicator =
            requireView().findViewById<MagicIndicator>(R.id.indicator_market)
        indicator.navigator = (indicatorCommonNavigator)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stored with a false default; push_status is 1 only when the stored value is true.
        var openStatus: Any? = MarketPreferences.get(
            requireContext(),
            "marketOpenRadarStatus",
            false
        )
        var json = JSONObject()
        // mFrom is whatever arg_from held, as passed to newInstance.
        json.put("forward_event", mFrom)
        json.put("push_status", if (openStatus == true) 1 else 0)
        EventReporter.track("opportunity_view", json)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        jumpProvider =
            RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
        arguments?.let { bundle ->
            this.mFrom = bundle.getString("arg_from") ?: ""
            this.mWorkId = bundle.getString("arg_work_id") ?: ""
            // The index is not range-checked here. newInstance callers pass 0 to 2.
            this.position = bundle.getInt("arg_position", 0)
            this.showBack = bundle.getBoolean("arg_show_back", true)
            val behavior = AccountManager.getInstance()
            // 未登录时不能打开数据概览，改为商机雷达
            if (position == 0 && !behavior.isLogin()) {
                position = 1
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.market_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.vp_market)
        arguments?.let {
            // With withPadding set, view_padding's height becomes the status bar height, or 0 when
            // no context is attached.
            if (it.getBoolean("withPadding", false)) {
                val viewPadding = requireView().findViewById<View>(R.id.view_padding)
                val layoutParams = viewPadding.layoutParams
                layoutParams.height = context?.let { ScreenUtils.getStatusBarHeight(it) } ?: 0
            }
        }
        if (!showBack) {
            requireView().findViewById<ImageButton>(R.id.btn_back).visibility = View.GONE
        }
        requireView().findViewById<ImageButton>(R.id.btn_back)
            .setOnClickListener {
                // Back finishes the host activity rather than popping this fragment.
                activity?.finish()
            }
        // The order matters: the indicator needs its navigator before setupViewPager binds it to
        // the pager and sets the current item.
        initIndicator()
        setupViewPager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(from: String, position: Int, workId: String): Fragment {
            return MarketFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_from", from)
                    putInt("arg_position", position)
                    putString("arg_work_id", workId)
                }
            }
        }

    }
}
