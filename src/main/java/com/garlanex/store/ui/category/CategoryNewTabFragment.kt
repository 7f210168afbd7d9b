/*
 * Shows one category tab: a status-bar spacer, a preference label, a rotating search-hint banner,
 * a one-image promo banner and a child FloorNewFragment that holds the floor content.
 * onViewCreated attaches CategoryNewTabPresenter, asks it for the category by alias and installs
 * the child fragment. The presenter answers through the CategoryNewTabView callbacks, mainly
 * onSiteInfoLoaded, which fills the banner and passes the site data on to the floor fragment.
 * Pull-to-refresh, retry and RefreshCategoryEvent all go back through presenter.fetchCategory.
 * Event-bus subscriptions are kept as disposer lambdas and run in onDestroyView, together with
 * presenter.detach, so none of them outlives the view.
 */
package com.garlanex.store.ui.category

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.common.base.log.EventTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.search.bean.HotSearchModel.HotSearchKeyword
import com.common.base.utils.ActivityChecker
import com.common.base.utils.RxSchedulers
import com.common.core.util.ScreenUtils
import com.common.core.view.textbanner.TextBanner
import com.common.core.view.textbanner.adapter.SimpleTextBannerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.garlanex.core.EventBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.bean.Advertising.AdvertisementsBean.AdvertisementListBean
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.data.SpecialColumn
import com.garlanex.store.data.classify.Classify
import com.garlanex.store.event.RefreshCategoryEvent
import com.garlanex.store.ui.adapter.CustomBannerImageAdapter
import com.garlanex.store.ui.floor.FloorNewFragment
import com.garlanex.store.ui.home.HomeContainerPresenter
import com.garlanex.store.view.MySwipeRefreshLayout
import com.garlanex.user.event.PreferenceChangedEvent as PreferenceChangeEvent
import com.youth.banner.Banner
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import java.util.ArrayList
import java.util.HashMap

class CategoryNewTabFragment : BaseFragment(R.layout.store_category_new_tab_fragment), CategoryNewTabView {

    private var categoryName: String? = null
    /**
     * Key for every fetch. When it is null, onViewCreated neither fetches nor assigns
     * floorFragment, and retry reads floorFragment only inside its own null check on this value.
     */
    private var categoryAlias: String? = null

    /**
     * Assigned in onViewCreated, either to the child already in fl_container (after recreation) or
     * to a new instance, so only one floor fragment ever sits in the container.
     */
    private lateinit var floorFragment: FloorNewFragment

    /**
     * NONE skips locking; the shown code reads this only from main-thread UI callbacks.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    private val presenter = CategoryNewTabPresenter()

    /**
     * Each entry disposes one RxJava subscription; onDestroyView runs all of them and then clears
     * the list, so a second view creation starts empty.
     */
    private val eventDisposers = mutableListOf<() -> Unit>()

    private val homeContainerPresenter: HomeContainerPresenter by lazy { HomeContainerPresenter() }
    private var categoryId: Int? = null
    private var siteAlias: String? = ""
    private var siteName: String? = ""
    private var searchWords: ArrayList<HotSearchKeyword>? = null
    /**
     * The default is replaced in onCreate by the argument value, which is null if the argument was
     * never put.
     */
    private var categoryType: String? = "industry"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryName = arguments?.getString(ARG_CATEGORY_NAME)
        categoryAlias = arguments?.getString(ARG_CATEGORY_ALIAS)
        categoryType = arguments?.getString(ARG_CATEGORY_TYPE)
        // Unchecked cast of the serialized list; it yields null when the argument is absent or was
        // put as null.
        searchWords = arguments?.getSerializable(ARG_SEARCH_WORDS) as ArrayList<HotSearchKeyword>?
    }


    override fun onDestroyView() {
        // Detached first so that presenter results arriving after this point do not reach a view
        // that is being torn down.
        presenter.detach()
        eventDisposers.forEach { it() }
        eventDisposers.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Auto-play runs only between onResume and onPause, so the hint banner does not rotate
        // while the tab is hidden.
        requireView().findViewById<TextBanner>(R.id.banner_search).stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextBanner>(R.id.banner_search).startAutoPlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
        requireView().findViewById<View>(R.id.view_padding).apply {
            // Spacer matches the status bar height; it falls back to 0 when the fragment has no
            // context.
            layoutParams.height = this@CategoryNewTabFragment.context?.let { ScreenUtils.getStatusBarHeight(it) } ?: 0
        }
        // Offset is 0 when the app bar is fully expanded and negative while collapsing, so
        // pull-to-refresh is enabled only at the top and does not compete with the collapse
        // scroll.
        requireView().findViewById<AppBarLayout>(R.id.appbar)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout?, verticalOffset: Int ->
                requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = verticalOffset >= 0
            })

        val tvPreference = requireView().findViewById<TextView>(R.id.tv_preference)
        tvPreference?.setOnClickListener {
            jumpProvider.openPage(activity, "lefttopSetup")
        }

        // An empty default leaves the label blank here, whereas the event handler below falls back
        // to a placeholder text.
        val preference = SPUtils.getInstance().getString("preference_name", "")
        tvPreference.text = preference

        showLoading()
        // The local copy allows a smart cast of the mutable property, and it is the value the
        // refresh listener captures.
        val categoryAlias = categoryAlias
        if (categoryAlias != null) {
            presenter.fetchCategory(categoryAlias)


            floorFragment = childFragmentManager.findFragmentById(R.id.fl_container) as? FloorNewFragment
                ?: FloorNewFragment.newInstance(
                    categoryAlias,
                    siteName,
                    "industry")
            // Stops before any child fragment transaction if the fragment is no longer attached to
            // its host.
            if (!isAdded) {
                return
            }
            val fragment = childFragmentManager.findFragmentById(R.id.fl_container)
            // Adds the child only when the container is empty. commitNow attaches it
            // synchronously, before a refresh can call refreshData on it.
            if (fragment == null) {
                childFragmentManager.beginTransaction()
                    .add(R.id.fl_container, floorFragment)
                    .commitNow()
            }

            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
                presenter.fetchCategory(categoryAlias)
                // Swipe refreshes both the category data and the floor content, whereas
                // RefreshCategoryEvent below refetches only the category.
                floorFragment.refreshData()
            }
        }

        val list = mutableListOf<String>()
        // Only the content text of each keyword is shown; a null list gives an empty banner.
        searchWords?.let { it.forEach { list.add(it.content) } }

        requireView().findViewById<TextBanner>(R.id.banner_search)
            .setAdapter(SimpleTextBannerAdapter(context, R.layout.store_item_text_banner, list))

        // Logs a fixed page name and page id under the page_monitor event each time the view is
        // created.
        val map = HashMap<String, String>()
        map["page_name"] = "模板楼层"
        map["page_id"] = "21460"
        EventTracker.getInstance(requireActivity()).logEvent(
            "page_monitor",
            map)

        //点击搜索框
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener() {
            openIndustrySearch();
        }

        // A non-empty event name wins. Otherwise the stored preference_name is used, and if that
        // is also empty, a fixed placeholder label is shown.
        val preferenceDisposable = EventBus.getDefault().toObservable(PreferenceChangeEvent::class.java).compose(RxSchedulers.ioToMain())
            .subscribe({ t: PreferenceChangeEvent ->
                val length = t.preferenceName?.length ?: 0
                if (length > 0) {
                    tvPreference?.text = t.preferenceName
                } else {
                    val pre = SPUtils.getInstance().getString("preference_name", "")
                    if (pre.isNullOrEmpty()) {
                        tvPreference?.text = "偏好设置"
                    } else {
                        tvPreference?.text = pre
                    }
                }
            }, { t: Throwable -> t.printStackTrace() })
        eventDisposers.add { preferenceDisposable.dispose() }

        // Reads the property at event time, so the event does nothing while the alias is null.
        val refreshDisposable = EventBus.getDefault().toObservable(RefreshCategoryEvent::class.java).compose(RxSchedulers.ioToMain())
            .subscribe({ t: RefreshCategoryEvent ->
                this.categoryAlias?.let { presenter.fetchCategory(it) }
            }, { t: Throwable -> t.printStackTrace() })
        eventDisposers.add { refreshDisposable.dispose() }

    }


    /**
     * Passes the tab's hot-search keywords on to the search page. NEW_TASK lets navigation start
     * the activity outside an activity context.
     */
    private fun openIndustrySearch() {
        RouterManager.getInstance()
            .build("/search/IndustrySearch")
            .withString("bundle_from", "industry_tab")
            .withSerializable("search_words", searchWords)
            .withString("store_category", "")
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
    }

    companion object Factory {

        private const val ARG_CATEGORY_ID = "arg_category_id"
        private const val ARG_CATEGORY_NAME = "arg_category_name"
        private const val ARG_CATEGORY_ALIAS = "arg_category_alias"
        private const val ARG_CATEGORY_TYPE = "arg_category_type"

        private const val ARG_SEARCH_WORDS = "arg_search_words"

        /**
         * Puts name, alias, type and keywords into the arguments bundle, which onCreate reads
         * back. ARG_CATEGORY_ID is never written here.
         */
        fun newInstance(
            categoryName: String?,
            categoryAlias: String?, searchWords: ArrayList<HotSearchKeyword>?,
            categoryType: String?,

            ): CategoryNewTabFragment {
            val fragment = CategoryNewTabFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_CATEGORY_NAME, categoryName)
                putString(ARG_CATEGORY_ALIAS, categoryAlias)
                putString(ARG_CATEGORY_TYPE, categoryType)

                putSerializable(ARG_SEARCH_WORDS, searchWords)
            }
            return fragment
        }
    }

    override fun onClassifiesLoaded(classifies: MutableList<Classify>) {
    }


    override fun onLoadEmpty() {
    }

    override fun onLoadError() {
    }


    /**
     * Shows loading again and repeats both fetches; nothing happens when there is no alias.
     */
    override fun retry() {
        showLoading()
        categoryAlias?.let {
            presenter.fetchCategory(it)
            floorFragment.refreshData()
        }

    }

    /**
     * Both null and non-null results end the loading state and stop the refresh spinner. setNoData
     * tells the floor fragment whether any site exists.
     */
    override fun onSiteInfoLoaded(siteInfo: SiteInfo?) {
        siteInfo.toString()
        showContent()
        floorFragment.setNoData(siteInfo == null)
        siteName = siteInfo?.name
        siteAlias = siteInfo?.alias
        // With no site, only the spinner is stopped; the floor fragment is not given site info and
        // the banner is left as it was.
        if (siteInfo == null) {
            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            return
        }
        floorFragment.setSiteInfo(siteInfo)

        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).apply {
            // Forces swipe enabled even if the app bar is collapsed; the next offset change resets
            // it.
            isEnabled = true
            isRefreshing = false
        }

        // With no banner, both the card and the banner are hidden and the method returns, so the
        // code below always has a non-null banner.
        if (siteInfo.banner == null) {
            requireView().findViewById<CardView>(R.id.cv_banner).visibility = View.GONE
            requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.GONE
            return
        }

        if (siteInfo.banner == null) {
            requireView().findViewById<CardView>(R.id.cv_banner).visibility = View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.cv_banner).visibility = View.VISIBLE
            // Wraps the site's single banner in a one-item list of advertisement beans, so the
            // shared image adapter can show it. redirect_type is turned into a string for the
            // click handler's comparisons.
            val bannerItem = ArrayList<AdvertisementListBean>()
            val itemBean = AdvertisementListBean()
            itemBean.alias = siteInfo.banner.site_alias
            itemBean.url = siteInfo.banner.image_url
            itemBean.jumpUrl = siteInfo.banner.redirect_url
            itemBean.redirect_type = "${siteInfo.banner.redirect_type}"
            itemBean.keyWorkd = siteInfo.banner.keyword
            bannerItem.add(itemBean)

            requireView().findViewById<Banner<AdvertisementListBean, CustomBannerImageAdapter<AdvertisementListBean>>>(R.id.banner).setAdapter(
                object : CustomBannerImageAdapter<AdvertisementListBean>(bannerItem) {
                    override fun onBindView(
                        holder: BannerImageHolder,
                        data: AdvertisementListBean,
                        position: Int,
                        size: Int
                    ) {
                        // Loads the image only while the fragment's context passes
                        // ActivityChecker, so Glide is not started against an invalid context.
                        if (ActivityChecker.isContextValid(this@CategoryNewTabFragment.context)) {
                            Glide.with(this@CategoryNewTabFragment.context!!).load(data.url).into(holder.imageView)
                        }
                    }
                }
            ).setIndicator(RectangleIndicator(context)).addBannerLifecycleObserver(this)
                .setOnBannerListener(object : OnBannerListener<AdvertisementListBean> {
                    override fun OnBannerClick(data: AdvertisementListBean?, position: Int) {
                        if (data?.redirect_type == "1") {
                            CategoryNewActivity.start(requireContext(), "", data?.alias!!, "special", "")
                        } else if (data?.redirect_type == "2") {
                            //搜索
                            jumpProvider.showMessage(requireContext(), "maka://home/search/newSearch?keywords=" + data?.keyWorkd)
                        } else {
                            data.let {
                                it?.jumpUrl?.let { it1 -> jumpProvider.showMessage(requireContext(), it1) }
                            }
                        }
                    }
                })
        }
    }


    override fun onSpecialColumnsLoaded(specialColumns: List<SpecialColumn>) {

    }

    override fun onHotSearchLoaded(hotSearchKeywords: List<HotSearchKeyword>) {

    }
}
