/*
 * Runs the home screen: a channel tab strip, a search bar with a rotating hint banner, a category
 * button, a preference label with a guide overlay, and a bottom container for a membership
 * purchase panel. A HomeContainerPresenter is attached in onActivityCreated and asked to load
 * sites and data; it answers through the overridden view callbacks such as onSiteListChanged,
 * setupSearchBanner and setHotSearchKeywords. Three EventBus subscriptions opened in the same
 * method show the guide overlay and control the purchase panel's visibility and content. The
 * presenter and the subscriptions are released in onDestroyView. Most views are looked up by id
 * through requireView() when needed, so those paths need the view to exist.
 */
package com.garlanex.store.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.common.base.log.EventTracker
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.blankj.utilcode.util.SPUtils
import com.common.base.AppConfig
import com.common.base.LogEventReporter
import com.common.base.MakaLogEventBean
import com.common.base.router.contract.home.HomeContainerContract
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.search.bean.HotSearchModel
import com.common.base.utils.RxSchedulers
import com.common.core.fragments.BaseFragmentPagerAdapter
import com.common.core.util.ScreenUtils
import com.common.core.storage.LocalStore
import com.common.core.view.textbanner.TextBanner
import com.common.core.view.textbanner.adapter.SimpleTextBannerAdapter
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.base.LoadingCapable
import com.garlanex.core.EventBus
import com.garlanex.store.R
import com.garlanex.store.SuspendAdv
import com.garlanex.store.data.SiteBean
import com.garlanex.store.event.GuideDismissedEvent
import com.garlanex.store.event.HomeRefreshEvent
import com.garlanex.store.event.SuspendAdvEvent
import com.garlanex.store.event.VipPurchasedEvent
import com.garlanex.store.guide.HomeGuideComponentTwo
import com.garlanex.store.ui.classify.ClassifyActivity
import com.garlanex.store.ui.home.loginGuide.PurchaseVipBottomFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.json.JSONObject

/**
 * 模板首页
 */
class HomeContainerFragmentNew : com.garlanex.core.base.BaseFragment(R.layout.store_home_container_fragment_new, false),
    LoadingCapable, HomeContainerView, HomeContainerContract {

  /**
   * Built with the fragment. It is attached in onActivityCreated and detached in onDestroyView, so
   * presenter callbacks are expected only between those two points.
   */
  private val presenter = HomeContainerPresenter()
  private lateinit var pagerAdapter: BaseFragmentPagerAdapter
  /**
   * Stored by setCallback. It is told onReady(true) in onActivityCreated, after the search click
   * handler is set, so a callback set after that point never gets that notice.
   */
  private var searchCallback: HomeContainerContract.Callback? = null
  /**
   * Becomes true when the search bar is tapped and returns to false 500 ms after each onResume.
   */
  private var searchOpened: Boolean = false
  /**
   * Each of these three handles is disposed in onDestroyView so that no event handler reaches for
   * a view that no longer exists.
   */
  private var guideEventDisposable: Disposable? = null
  private var homeEventDisposable: Disposable? = null
  private var purchaseEventDisposable: Disposable? = null

  /**
   * Resolved through the router when the fragment is constructed. The `as` cast throws
   * ClassCastException if that route yields something other than a JumpProvider.
   */
  private val jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider")
      .navigation() as JumpProvider

  private var fragments: MutableList<BaseFragment> = mutableListOf()

  /**
   * Rebuilds the channel tab strip from the presenter's site list and installs it on the
   * MagicIndicator. A fixed "home" tab always sits at index 0, so tab indexes line up with the
   * ViewPager pages that the title click handlers select.
   */
  private fun initIndicator(siteList: List<SiteBean>) {
    var firstSelection = true
    // Captured by the click listeners below and shared among all tabs. It records the tab last
    // chosen by a click, which the next click's log event reports as its source.
    var selectedIndex = 0
    val sites = ArrayList<SiteBean>()
    // 加上首页
    sites.add(SiteBean("home", "推荐", "", "", 7))
    // Only sites of type 7 or 8 become tabs. For example, input types [7, 3, 8] give three tabs:
    // home, then the type-7 and type-8 sites in their original order.
    siteList.forEachIndexed { _, siteBean ->
      if (siteBean.type == 7 || siteBean.type == 8) {
        sites.add(siteBean)
      }
    }
    val indicatorNavigator = CommonNavigator(context)
    indicatorNavigator.adapter = object : CommonNavigatorAdapter() {
      override fun getCount(): Int {
        return sites.size
      }

      // Each title starts at 12sp in the regular typeface. onSelected switches it to 14sp bold,
      // and onDeselected switches it back, so only the current tab stands out.
      override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val simplePagerTitleView = object : ColorTransitionPagerTitleView(context) {
          override fun onSelected(index: Int, totalCount: Int) {
            setTypeface(Typeface.DEFAULT_BOLD)
            textSize = 14F
            if (!searchOpened) {
              if (firstSelection) {
                firstSelection = false
              }
            }
          }

          override fun onDeselected(index: Int, totalCount: Int) {
            setTypeface(Typeface.DEFAULT)
            textSize = 12F
            val bb = "onDeselected${index.toString()}"
          }
        }
        simplePagerTitleView.normalColor = Color.parseColor("#FFFFFF")
        simplePagerTitleView.selectedColor = Color.parseColor("#FFFFFF")
        simplePagerTitleView.text = sites[index].name
        simplePagerTitleView.setPadding(resources.getDimensionPixelSize(R.dimen.sw_px_0), 0, resources.getDimensionPixelSize(R.dimen.sw_px_14), 0)
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        // A click moves the ViewPager to the matching page and reports a channel_btn click event.
        // The pager is looked up at click time rather than captured when the tab is built.
        simplePagerTitleView.setOnClickListener { v ->
          val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
          viewPager.currentItem = index
          // The source fields depend on the previously clicked tab. Going from tab 0 to tab 2
          // reports source "home". A following click on tab 1 reports source "site" with
          // sites[2].alias.
          if (selectedIndex == 0) {
            //从首页默认tab切到非首页默认tab
            val logEventBean = MakaLogEventBean("click", "channel_btn", sites[index].alias, index.toString(), "home", "home", "", "")
            LogEventReporter.Companion.report(logEventBean)
          } else {
            val logEventBean = MakaLogEventBean("click", "channel_btn", sites[index].alias, index.toString(), "site", sites[selectedIndex].alias, "", "")
            LogEventReporter.Companion.report(logEventBean)
          }
          selectedIndex = index
          val aa = "selected${index.toString()}"

        }
        return simplePagerTitleView
      }

      // The indicator width, corner radius and padding all come from dimension resources. The line
      // height is set to 0F.
      override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineHeight = 0F
        indicator.lineWidth = resources.getDimensionPixelSize(R.dimen.sw_px_30).toFloat()
        indicator.setRoundRadius(resources.getDimensionPixelSize(R.dimen.sw_px_1).toFloat())
        indicator.setPadding(resources.getDimensionPixelSize(R.dimen.sw_px_15), 0, resources.getDimensionPixelSize(R.dimen.sw_px_15), 0)
        return indicator
      }
    }
    // Assigning a new navigator replaces the previous strip, so each site-list update redraws
    // every tab from scratch.
    val magicIndicator = requireView().findViewById<MagicIndicator>(R.id.indicator_works)
    magicIndicator.navigator = indicatorNavigator
  }

  /**
   * Sends a tracking event for the search box click first, then routes to the search page with
   * "home" recorded as its origin.
   */
  private fun openSearchPage() {
    //search_textbox_click
    val json = JSONObject()
    json.put("current_page", "首页")
    json.put("site_id", "home")
    json.put("site_name", "首页")
    EventTracker.track("search_textbox_click", json)

    RouterManager.getInstance().build("/search/newSearch")
        .withString("bundle_from", "home").withString("store_category", "")
        .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
  }

  /**
   * Highlights the preference label under a translucent mask and shows HomeGuideComponentTwo over
   * it. Auto-dismiss is turned off, so the overlay closes only through the component's click
   * listener.
   */
  private fun showGuideOverlay() {
    val builder = GuideBuilder().apply {
      setTargetView(requireView().findViewById<TextView>(R.id.tv_preference))
      setAlpha(150)
      setHighTargetCorner(8)
      setHighTargetPadding(10)
    }
    // Declared before the listener so that the listener can dismiss the guide. It is assigned by
    // createGuide before show, so it is set before any click can arrive.
    var controller: Guide? = null
    val componentTwo = HomeGuideComponentTwo()
    componentTwo.setClickListener(object : HomeGuideComponentTwo.ComponentTwoClickListener {
      override fun onClick(position: Int) {
        controller?.dismiss()
        //记录flag
        LocalStore.putBoolean(requireContext(), "homeGuide_2", true)
        // Both branches store the homeGuide_2 flag. Position 1 also stores homeGuide_3; any other
        // position posts GuideDismissedEvent instead.
        if (position == 1) {
          //第三页的显示,首页偏好的显示
          LocalStore.putBoolean(requireContext(), "homeGuide_3", true)
        } else {
          EventBus.getDefault().post(GuideDismissedEvent())
        }
      }

    })
    builder.addComponent(componentTwo)
    builder.setAutoDismiss(false)
    controller = builder.createGuide()
    controller.show(requireActivity())
  }

  override fun onSiteListChanged(siteList: List<SiteBean>) {
    initIndicator(siteList)
  }

  /**
   * The presenter is attached before loadSites and loadData, so its results have a view to report
   * to.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    presenter.attach(this)
    presenter.loadSites()
    presenter.loadData()

    requireView().apply {
      findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
        searchOpened = true
        openSearchPage()
      }
      searchCallback?.onReady(true)
      findViewById<ImageButton>(R.id.category).setOnClickListener {
        startActivity(Intent(this@HomeContainerFragmentNew.context, ClassifyActivity::class.java))
      }
    }
    // Every HomeRefreshEvent shows the guide overlay again; no flag is checked here.
    guideEventDisposable = EventBus.getDefault().ofType(HomeRefreshEvent::class.java)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(Consumer<HomeRefreshEvent> {
          showGuideOverlay()
        }, Consumer<Throwable> { })

    // Holds the panel fragment added by the most recent SuspendAdvEvent, so that the next event
    // can remove it before adding its replacement.
    var advBottomFragment: PurchaseVipBottomFragment? = null
    homeEventDisposable = EventBus.getDefault().ofType(SuspendAdvEvent::class.java)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(Consumer<SuspendAdvEvent> {
          val current = System.currentTimeMillis()
          // Advert times are in seconds and are scaled to milliseconds. With start_time 100 and
          // end_time 200, the panel can show only while now is at least 100000 and below 200000.
          // Both bounds are force-unwrapped.
          if (current < it.adv.start_time!! * 1000 || current >= it.adv.end_time!! * 1000) {
            requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
          } else {
            // For non-members the stored limit end time is reset to 0 and the panel is shown.
            if (!AppConfig.Companion.isVip()) {
              SPUtils.getInstance().put("bottom_limit_end_time", 0L)
              requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.VISIBLE

            } else {
              // For members the panel stays visible only while the stored end time has not passed.
              // A stored value of 0 is always in the past, so the panel is hidden.
              if (SPUtils.getInstance().getLong("bottom_limit_end_time") - System.currentTimeMillis() >= 0) {
                requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.VISIBLE
              } else {
                requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
              }
            }

            // This check runs after the VIP rules and can override them. A "limiting_time" advert
            // is hidden whenever limiting time is enabled, even if a rule above made it visible.
            if ("limiting_time" == it.adv?.countdown_type) {//如果是限时会员，并且user是会员，则不显示
              if (AppConfig.Companion.isLimitingTimeEnabled()) {
                requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
              }
            }
            // The fragment is replaced whether or not the container ended up visible.
            // commitAllowingStateLoss lets the commit go through even after the fragment's state
            // has been saved.
            if (advBottomFragment != null) {
              childFragmentManager.beginTransaction().remove(advBottomFragment!!).commitAllowingStateLoss()
            }
            val bbb = PurchaseVipBottomFragment.newInstance(it.adv)
            childFragmentManager.beginTransaction().add(R.id.fl_purchase_vip, bbb!!)
                .commitAllowingStateLoss()
            advBottomFragment = bbb
          }
        }, Consumer<Throwable> { })
    //监听购买会员
    purchaseEventDisposable = EventBus.getDefault().ofType(VipPurchasedEvent::class.java)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(Consumer<VipPurchasedEvent> {
          // Only hides the container; the panel fragment added earlier stays in place.
          requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
        }, Consumer<Throwable> { })
  }

  /**
   * The presenter is detached and all three subscriptions are disposed before super.onDestroyView,
   * while the view still exists.
   */
  override fun onDestroyView() {
    presenter.detach()
    guideEventDisposable?.dispose()
    homeEventDisposable?.dispose()
    purchaseEventDisposable?.dispose()
    super.onDestroyView()
  }

  override fun onPause() {
    super.onPause()
    // Pairs with startBanner in onResume, so the hint banner rotates only while the fragment is
    // resumed.
    requireView().findViewById<TextBanner>(R.id.banner_search).stopBanner()
  }

  override fun onResume() {
    super.onResume()
    // Clears the flag 500 ms after resume rather than at once.
    requireView().findViewById<TextBanner>(R.id.banner_search).postDelayed(Runnable {
      searchOpened = false
    }, 500)

    requireView().findViewById<TextBanner>(R.id.banner_search).startBanner()

  }

  override fun onCategorySelected(categoryAlias: String) {

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Sizes the padding view to the status bar height, or 0 when the fragment has no context. It
    // is then given a fixed background colour and the status bar is styled to match.
    requireView().findViewById<View>(R.id.view_padding).apply {
      val params = layoutParams
      params.height = this@HomeContainerFragmentNew.context?.let { ScreenUtils.getStatusBarHeight(it) } ?: 0
    }
    requireView().findViewById<View>(R.id.view_padding)
        .setBackgroundColor(Color.parseColor("#1A83F7"))
    ScreenUtils.applyStatusBar(requireActivity(), true, false)
  }

  fun onPlaceholder() {

  }

  /**
   * Takes one of the View visibility constants and applies it to the category button.
   */
  fun setCategoryVisibility(visibility: Int) {
    requireView().findViewById<ImageButton>(R.id.category).apply {
      this.visibility = visibility
    }
  }

  /**
   * Picks the label text by priority: a non-empty template name, then the stored
   * "preference_name", then industryName, then the default "偏好设置". Because of the safe calls,
   * nothing happens when the view is gone.
   */
  fun showPreference(templatePreferName: String, industryName: String) {
    if (templatePreferName.isNotEmpty()) {
      view?.findViewById<TextView>(R.id.tv_preference)?.text = templatePreferName
    } else {
      val preference = SPUtils.getInstance().getString("preference_name", "")
      if (preference.isNullOrEmpty()) {
        view?.findViewById<TextView>(R.id.tv_preference)?.text = if (industryName.isEmpty()) "偏好设置" else industryName
      } else {
        view?.findViewById<TextView>(R.id.tv_preference)?.text = preference
      }
    }
  }

  /**
   * Applies the same time-window, VIP and limiting-time rules as the SuspendAdvEvent handler to an
   * advert passed in directly. It then adds a new panel fragment but keeps no reference to it for
   * later removal.
   */
  fun showPurchaseVipBanner(it: SuspendAdv) {
    val current = System.currentTimeMillis()
    if (current < it.start_time!! * 1000 || current >= it.end_time!! * 1000) {
      requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
    } else {
      if (!AppConfig.Companion.isVip()) {
        SPUtils.getInstance().put("bottom_limit_end_time", 0L)
        requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.VISIBLE

      } else {
        if (SPUtils.getInstance()
                .getLong("bottom_limit_end_time") - System.currentTimeMillis() >= 0
        ) {
          requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.VISIBLE
        } else {
          requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
        }
      }

      if ("limiting_time" == it.countdown_type) {//如果是限时会员，并且user是会员，则不显示
        if (AppConfig.Companion.isLimitingTimeEnabled()) {
          requireView().findViewById<FrameLayout>(R.id.fl_purchase_vip).visibility = View.GONE
        }
      }
      val bbb = PurchaseVipBottomFragment.newInstance(it)
      childFragmentManager.beginTransaction().add(R.id.fl_purchase_vip, bbb!!)
          .commitAllowingStateLoss()
    }
  }

  /**
   * Fills the banner with a single entry, the search hint string, until hot keywords arrive.
   */
  override fun setupSearchBanner() {
    requireView().findViewById<TextBanner>(R.id.banner_search).apply {
      val bannerTextAdapter =
        SimpleTextBannerAdapter(this@HomeContainerFragmentNew.context, R.layout.store_item_text_banner, arrayListOf(
            getString(R.string.store_search_hint)))
      setAdapter(bannerTextAdapter)
    }
  }

  /**
   * Replaces the banner adapter with at most three keyword texts. Five keywords yield the first
   * three, and an empty list yields an empty adapter.
   */
  override fun setHotSearchKeywords(hotSearchKeywords: List<HotSearchModel.HotSearchKeyword>) {
    val hotSearchKeywordList = hotSearchKeywords.map { it.content }.toMutableList()
    hotSearchKeywordList.let {
      if (it.size > 3) {
        it.subList(0, 3)
      } else it
    }.also {
      requireView().findViewById<TextBanner>(R.id.banner_search).apply {
        setAdapter(SimpleTextBannerAdapter(this@HomeContainerFragmentNew.context, R.layout.store_item_text_banner, it))
      }
    }
  }

  /**
   * Keeps the callback for the onReady notice sent in onActivityCreated. Passing null removes it.
   */
  override fun setCallback(callback: HomeContainerContract.Callback?) {
    this.searchCallback = callback
  }

  /**
   * 初始化并返回一个 [HomeContainerFragmentNew]
   * @return a new instance of fragment HomeContainerFragmentNew.
   */
  companion object {
    /**
     * Returns a fresh fragment with no arguments; all setup happens in its lifecycle methods.
     */
    fun create(): HomeContainerFragmentNew {
      return HomeContainerFragmentNew()
    }

  }

}
