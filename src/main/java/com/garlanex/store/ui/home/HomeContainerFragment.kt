/*
 * Hosts the store home screen. It embeds a HomeNewFragment child, wires the search bar, category
 * button and preference label, and lets HomeContainerPresenter push hot-search keywords into a
 * rotating text banner. Three event-bus subscriptions react to refresh, advertisement and login
 * events. They show a preference guide overlay or switch a bottom slot between a VIP purchase
 * fragment and a login area. The presenter attach and all subscriptions happen in
 * onActivityCreated and are released in onDestroyView, while the banner's auto-play follows
 * onResume and onPause.
 */
package com.garlanex.store.ui.home

import com.common.base.log.EventTracker
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.blankj.utilcode.util.SPUtils
import com.common.base.AppConfig
import com.garlanex.core.base.LoadingCapable
import com.common.base.router.callback.listener.ProviderListenerHost
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.search.bean.HotSearchModel
import com.common.base.utils.RxSchedulers
import com.common.core.util.ScreenUtils
import com.common.core.storage.LocalStore
import com.common.core.view.textbanner.adapter.SimpleTextBannerAdapter
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.R
import com.garlanex.store.data.SiteBean
import com.garlanex.store.event.HomeGuideNextEvent
import com.garlanex.store.event.HomeRefreshEvent
import com.garlanex.store.event.ShowLoginEvent
import com.garlanex.store.event.SuspendAdvEvent
import com.garlanex.store.guide.HomeGuideComponentTwo
import com.garlanex.store.ui.classify.ClassifyActivity
import com.garlanex.store.ui.home.loginGuide.PurchaseVipBottomFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.store_home_container_fragment.*
import org.json.JSONObject

class HomeContainerFragment : BaseFragment(R.layout.store_home_container_fragment, false), LoadingCapable, ProviderListenerHost, HomeContainerView {

    private val presenter = HomeContainerPresenter()

    private var subscription: Disposable? = null
    private var guideSubscription: Disposable? = null
    private var loginSubscription: Disposable? = null
    private var listener: ProviderListenerHost.ProviderListener? = null

    /**
     * Resolved once by router path when the fragment is constructed; the preference label uses it
     * to open its page.
     */
    private val jumpProvider: JumpProvider =
        RouterManager.getInstance().build("/provider/jumpProvider")
            .navigation() as JumpProvider

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Adds the child only when the container is empty, so a fragment restored after recreation
        // is reused instead of a second one being stacked on top.
        if (childFragmentManager.findFragmentById(R.id.fragment) == null) {
            childFragmentManager
                .beginTransaction()
                .add(R.id.fragment, HomeNewFragment())
                .commitAllowingStateLoss()
        }

        tv_preference?.setOnClickListener {
            jumpProvider.openPage(activity, "lefttopSetup")
            trackClick("首页功能键", "偏好设置", 0)
        }

        presenter.attachView(this)
        presenter.loadData()
        ll_search.setOnClickListener { onSearchClick() }

        // The listener arrives through setListener, so it is only marked active if the host set it
        // before this point.
        listener?.setActive(true)

        category.setOnClickListener {
            startActivity(Intent(context, ClassifyActivity::class.java))
        }
        // Each HomeRefreshEvent builds and shows a fresh preference guide overlay.
        guideSubscription = CoreEventBus.getInstance().toObservable(HomeRefreshEvent::class.java)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                showPreferenceGuide()
            }, HomeSearchEventErrorHandler)

        // Captured by the lambda below and holds the last added purchase fragment, so each new
        // advertisement event removes it before adding its replacement.
        var purchaseVipFragment: PurchaseVipBottomFragment? = null
        subscription = CoreEventBus.getInstance()
            .toObservable(SuspendAdvEvent::class.java)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ event ->
                val now = System.currentTimeMillis()
                // start_time and end_time are multiplied by 1000 before comparing with the
                // millisecond clock, so they are treated as seconds; e.g. start 100 and end 200
                // show the VIP slot for now in [100000, 200000) ms, end excluded.
                if (now >= event.adv.start_time!! * 1000L && now < event.adv.end_time!! * 1000L) {
                    fl_purchase_vip.visibility = View.VISIBLE
                    fl_login.visibility = View.GONE
                    // A "limiting_time" countdown whose limit is already over falls back to the
                    // login area, though the purchase fragment below is still added to the hidden
                    // slot.
                    if ("limiting_time" == (event.adv?.countdown_type
                            ?: "") && AppConfig.C.isLimitingTimeOver()
                    ) {
                        fl_purchase_vip.visibility = View.GONE
                        fl_login.visibility = View.VISIBLE
                    }
                    if (purchaseVipFragment != null) {
                        childFragmentManager.beginTransaction().remove(purchaseVipFragment!!)
                            .commitAllowingStateLoss()
                    }
                    purchaseVipFragment = PurchaseVipBottomFragment.newInstance(event.adv)
                    childFragmentManager.beginTransaction().add(
                        R.id.fl_purchase_vip,
                        purchaseVipFragment!!
                    ).commitAllowingStateLoss()
                } else {
                    // Outside the time window the login area is shown and any previously added
                    // purchase fragment stays in the hidden slot.
                    fl_purchase_vip.visibility = View.GONE
                    fl_login.visibility = View.VISIBLE
                }
            }, HomeAdvEventErrorHandler)
        // A login request always hides the VIP slot regardless of any running advertisement.
        loginSubscription = CoreEventBus.getInstance()
            .toObservable(ShowLoginEvent::class.java)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ event ->
                fl_purchase_vip.visibility = View.GONE
                fl_login.visibility = View.VISIBLE
            }, HomeLoginEventErrorHandler)
    }

    override fun onDestroyView() {
        // Detaching and disposing before super stops presenter and bus callbacks from touching
        // synthetic views once the view is gone.
        presenter.detach()
        subscription?.dispose()
        guideSubscription?.dispose()
        loginSubscription?.dispose()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops the banner from rotating while the screen is not in front; onResume restarts it.
        banner_search.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        banner_search.startAutoPlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizes the padding view to the status bar height so content starts below it, or to 0 when
        // no context is attached.
        val layoutParams = view_padding.layoutParams
        layoutParams.height = if (context != null) {
            ScreenUtils.getStatusBarHeight(context!!)
        } else {
            0
        }
    }

    override fun setHotSearchKeywords(hotSearchKeywords: List<HotSearchModel.HotSearchKeyword>) {
        val keywordList = hotSearchKeywords.map { it.content }
        // Keeps at most three keywords: five become the first three, two stay as they are, an
        // empty list gives an empty banner.
        val realKeywordList =
            if (keywordList.size > 3) keywordList.subList(0, 3) else keywordList

        banner_search.setAdapter(
            SimpleTextBannerAdapter(
                context, R.layout.store_item_text_banner,
                realKeywordList
            )
        )
    }

    // Shows the default search hint in the banner.
    override fun setupSearchBanner() {
        // A single-item list, so the banner shows only the hint text.
        banner_search.setAdapter(
            SimpleTextBannerAdapter(
                context,
                R.layout.store_item_text_banner,
                arrayListOf(getString(R.string.store_search_hint))
            )
        )
    }

    override fun onSiteListChanged(channels: List<SiteBean>) {
    }

    fun onCategoryAliasSelected(categoryAlias: String) {
    }

    fun onDataEmpty() {}

    override fun onRefreshComplete() {}

    override fun onResourceDataChanged(data: com.garlanex.store.ResourceData) {}

    private fun onSearchClick() {
        // Logs the search box click with fixed home page identifiers before navigating.
        EventTracker.track("search_textbox_click", JSONObject().apply {
            put("current_page", "首页")
            put("site_id", "home")
            put("site_name", "首页")
        })

        trackClick("首页功能键", "搜索", 0)

        // Opens the search screen tagged as coming from home with an empty category; SINGLE_TOP
        // and NEW_TASK are added to the launch intent.
        RouterManager.getInstance().build("/search/newSearch").withString("bundle_from", "home").withString("store_category", "")
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
    }

    fun setCategoryVisibility(visibility: Int) {
        category.visibility = visibility
    }

    private fun showPreferenceGuide() {
        // Declared before the builder so the click listener below can dismiss the guide once it
        // exists.
        var guide: Guide? = null
        val builder = GuideBuilder()
        builder.setTargetView(tv_preference)
            .setAlpha(150)
            .setHighTargetCorner(8)
            .setHighTargetPadding(10)
        val component = HomeGuideComponentTwo()
        component.setClickListener(object :
                HomeGuideComponentTwo.ComponentTwoClickListener {
                override fun onClick(index: Int) {
                    guide?.dismiss()
                    // Any click marks guide 2 as seen; index 1 also marks guide 3 as seen and ends
                    // the sequence, other indexes post HomeGuideNextEvent so the next guide step
                    // can start.
                    LocalStore.putBoolean(requireContext(), "homeGuide_2", true)

                    if (index == 1) {
                        LocalStore.putBoolean(requireContext(), "homeGuide_3", true)
                    } else {
                        run {
                            CoreEventBus.getInstance().post(HomeGuideNextEvent())
                        }
                    }
                }

            })
        // Auto-dismiss is off, so the overlay stays until the component's click listener dismisses
        // it.
        builder.addComponent(component).setAutoDismiss(false)
        guide = builder.createGuide()
        guide!!.show(requireActivity())
    }

    private fun trackClick(page: String, name: String, position: Int) {
    }

    override fun setListener(listener: ProviderListenerHost.ProviderListener?) {
        this.listener = listener
    }

    fun updatePreferName(templatePreferName: String, industryName: String) {
        // Precedence: a non-empty template name, then the stored "preference_name", then
        // industryName, then the default label text.
        if (templatePreferName.length > 0){
            tv_preference?.text = templatePreferName
        } else {
            val preferName = SPUtils.getInstance().getString("preference_name", "")
            if (null == preferName || preferName.isEmpty()) {
                tv_preference?.text = if (industryName.isEmpty()) "偏好设置" else industryName
            } else {
                tv_preference?.text = preferName
            }
        }
    }

    /**
     * Swallows the error; in RxJava an error still ends that subscription, so it receives no
     * further events afterwards.
     */
    private object HomeLoginEventErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }
    private object HomeAdvEventErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }
    private object HomeSearchEventErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }
}
