/*
 * Shows one site's store floors in a vertical list, loaded page by page through FloorPresenter,
 * and implements FloorView so the presenter reports loaded floors, templates, failures and empty
 * results back here. onCreate reads the site id, name and type from the arguments. onViewCreated
 * builds the list and its adapter and starts the first load. onFloorsLoaded gives every row fresh
 * log ids and then either replaces the adapter rows (page 1) or appends to them (later pages). A
 * pinned hot-word selector above the list mirrors the chips of the hot-word floor at the top;
 * updateHotKeyLayout decides from the scroll position whether to rebuild, fade or hide it, and
 * initNewFloatChooser fills it. Exposure logging reports the first two rows once exposureReady is
 * set, then binds ExposureTracker so other floors and their templates are logged when seen, with
 * each row's and template's exposed flag stopping repeats.
 */
package com.garlanex.store.ui.floor

import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.router.services.webview.JumpProvider
import com.common.base.LogIdProvider.InstanceIdHelper as LogIdHelper
import com.common.base.utils.ExposureCallback as ExposureListener
import com.common.base.utils.ExposureTracker
import com.common.base.utils.WrappedLinearLayoutManager
import com.common.base.view.ProgressDialogNew
import com.common.core.extensions.autoCleared
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.EventBus as RxBus
import com.garlanex.store.FloorListBean
import com.garlanex.store.R
import com.garlanex.store.data.FloorModel
import com.garlanex.store.data.RedirectInfoBean
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.data.SpecBean
import com.garlanex.store.data.TemplateBean
import com.garlanex.store.event.FloorRetryEvent
import com.garlanex.store.event.FloorScrollEvent
import com.garlanex.store.ui.adapter.NewHotkeyHorizontalAdapter
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.store.ui.home.ChannelActivity
import com.garlanex.store.view.CenterLayoutManager
import com.garlanex.store.view.FlowTabLayout
import kotlinx.android.synthetic.main.store_floor_fragment.*

class FloorNewFragment : BaseFragment(R.layout.store_floor_fragment), FloorView {
    // Set through setHotKeyCallback. onFloorsLoaded invokes it with whether the page just received
    // holds any floor of type 12, so the host can react to a hot-word floor being present.
    private var hotKeyCallback: ((Boolean) -> Unit)? = null

    // Replaces any earlier callback. Only the last one registered is called.
    fun setHotKeyCallback(haveHotKeyFloorBlock: (Boolean) -> Unit) {
        this.hotKeyCallback = haveHotKeyFloorBlock
    }

    // These keys tie newInstance to onCreate: values written into the Bundle here are read back
    // under the same keys.
    companion object {
        private const val SITE_ID_ARG = "siteId"
        private const val SITE_NAME_ARG = "siteName"
        private const val TYPE_ARG = "type"

        /**
         * Defaults give a home-type page. For example, newInstance("abc") stores siteId "abc",
         * siteName "" and type "home". A null siteName is stored as null; onCreate then leaves
         * siteName at "", because TextUtils.isEmpty treats null as empty.
         */
        fun newInstance(
            siteId: String, siteName: String? = "",
            type: String? = "home"
        ): FloorNewFragment {
            val fragment = FloorNewFragment()
            Bundle().apply {
                putString(SITE_ID_ARG, siteId)
                putString(SITE_NAME_ARG, siteName)
                putString(TYPE_ARG, type)
            }.let { fragment.arguments = it }
            return fragment
        }
    }

    // Attached in onCreate, onViewCreated and refreshData, and detached in onDestroyView. The
    // attach in onViewCreated means a view rebuilt after a detach is attached again before its
    // first load is requested.
    internal val floorPresenter = FloorPresenter()
    // Resolved through ARouter on first use. LazyThreadSafetyMode.NONE adds no locking, so first
    // access should stay on one thread; here it happens in redirectFloor on the UI thread.
    internal val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        ARouter.getInstance().navigation(JumpProvider::class.java)
    }
    // Every use goes through a null-safe call, so code that runs before onViewCreated sets the
    // adapter, or after the view is gone, does nothing instead of reaching it.
    internal var homeFloorsRecyclerAdapter: HomeFloorsRecyclerAdapter? by autoCleared()
    internal var paramMap: Map<String, Any>? = null
    // Holds the page-1 response. Later pages go to the adapter through appendFloors and are not
    // added here, so onTemplatesLoaded, which indexes these rows with floorPosition, works on the
    // page-1 rows.
    internal var floorList: FloorListBean? = null
    // Inflated once per view in onViewCreated. After each non-empty page-1 load it becomes the
    // adapter's only footer.
    private lateinit var footer: View
    // Empty and "home" both mean the home page. Loads use the id "home" when this is empty, and
    // log payloads send "" as page_id when this is "home".
    internal var siteId = ""
    // Set from TYPE_ARG in onCreate. Both page-type mappings send "topic" to site_topic and any
    // other value to site_channel.
    internal var pageType = ""
    internal var siteName = ""
    // Starts at 30. It is replaced by the time value passed to onFloorsLoaded on every non-empty
    // page-1 load.
    private var loadTime = 30L
    // Reset to 1 by onViewCreated, retry and refreshData. onFloorsLoaded treats 1 as a fresh list
    // that replaces the rows, and any other value as a page to append.
    internal var pageNumber = 1
    private var cacheThread = HandlerThread("cache")
    // Index into floorList.rows, and into the adapter data, of the floor whose template list
    // onTemplatesLoaded replaces and whose templates it may bind for exposure.
    internal var floorPosition = 0
    // The anonymous manager built in onViewCreated. initNewFloatChooser, the exposure listeners
    // and onTemplatesLoaded use it to find an item view by adapter position.
    private var layoutManager: WrappedLinearLayoutManager? = null
    // Dismissed in onPause, so a dialog shown here does not stay up while the fragment is paused.
    internal var progressDialog: ProgressDialogNew? = null
    // Gates reportFloorExposure at the end of onFloorsLoaded. onResume sets it for the home site;
    // other sites wait for setExposureReady(true).
    private var exposureReady = false
    private var enabled = true
    private var pageName: String = ""

    // Read by the list's layout manager in canScrollVertically. False stops vertical scrolling of
    // the floor list. updateHotKeyLayout declares a local of the same name, which hides this field
    // there.
    private var canScroll = true
    // When true, the next onTemplatesLoaded logs a floor_tag_page show for the floor at
    // floorPosition and binds template exposure on its inner list, then sets this back to false.
    internal var pendingTemplate = false

    // While true, onFloorsLoaded shows the empty message and drops whatever rows arrive.
    private var noData = false
    // True from onPause until the next onResume.
    internal var paused = false
    // True when a type-12 floor has been loaded since the last page-1 load. On the home page it
    // stops the index-6 exposure from posting FloorScrollEvent(true).
    private var hotKeyFloorOn = false

    // When this returns true, updateHotKeyLayout sizes the pinned selector's top padding from its
    // own padding and offsetProvider instead of from the floor's scroll view.
    private var topImageCheck: (() -> Boolean)? = null

    // Runs just before the adapter-requested jump that scrolls a floor to the top of the list.
    var scrollCallback: (() -> Unit)? = null
    // In top-image mode a negative value is added to the base top padding. For example, if
    // sw_px_16 resolves to 16 px and this returns -6, the padding becomes 10 px; a positive value
    // leaves it at 16.
    var offsetProvider: (() -> Int)? = null

    // Maps pageType to the page_type value sent in logs: "topic" gives site_topic, and anything
    // else, including "home", gives site_channel. The same lambda is passed to the adapter, so its
    // logs use the same value.
    private var pageTypeProvider: () -> String = {
        when (pageType) {
            "home" -> "site_channel"
            "topic" -> "site_topic"
            else -> "site_channel"
        }
    }

    // A main-looper handler. onResume passes a null token to removeCallbacksAndMessages, which
    // drops every pending callback and message posted to it.
    internal var handler = Handler(Looper.getMainLooper())

    // Gives the adapter the site id with "home" turned into "", the same rule the log payloads in
    // this class follow.
    private val siteIdProvider: () -> String = {
        if (siteId == "home") {
            ""
        } else {
            siteId
        }
    }

    // Adapter position of the first attached child at the previous updateHotKeyLayout call.
    // Starting at -1 makes the first call see a change, unless the position-0 rule then replaces
    // that result.
    private var lastFirstPosition = -1

    // 列表未在加载时触发加载更多
    private val loadMoreRunnable = Runnable {
        if (homeFloorsRecyclerAdapter?.loadingMore == false) {
            homeFloorsRecyclerAdapter?.floorListener?.onLoadMore()
        }
    }

    var selectedKeys = arrayListOf<String>()

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        childFragment.toString()
    }

    // A missing or empty site id or name keeps the "" default. The type is always overwritten from
    // the arguments.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        floorPresenter.attach(this)
        if (!TextUtils.isEmpty(arguments?.getString(SITE_ID_ARG))) {
            siteId = arguments?.getString(SITE_ID_ARG).toString()
        }
        if (!TextUtils.isEmpty(arguments?.getString(SITE_NAME_ARG))) {
            siteName = arguments?.getString(SITE_NAME_ARG).toString()
        }
        // A missing type argument makes toString() produce the text "null", which both page-type
        // mappings send to site_channel.
        pageType = arguments?.getString(TYPE_ARG).toString()
    }

    // The presenter is detached whenever the view is destroyed; onViewCreated attaches it again
    // before the next load is started.
    override fun onDestroyView() {
        floorPresenter.detach()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        paused = true
        progressDialog?.dismiss()
    }

    // The home site, with an empty or "home" id, becomes ready for exposure on every resume.
    // Setting the field here does not log anything by itself; the next onFloorsLoaded or
    // setExposureReady call does.
    override fun onResume() {
        super.onResume()
        paused = false
        handler.removeCallbacksAndMessages(null)
        if (siteId.isEmpty() || siteId == "home") {
            exposureReady = true
        }
    }

    // The order of steps is: reset to page 1, attach, request the first page, then build the
    // layout manager and adapter. The load is requested before the adapter exists, and
    // onFloorsLoaded reaches the adapter only through null-safe calls.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentTabIdx = "子onViewCreated:$siteId:${this}"
        pageNumber = 1
        floorPresenter.attach(this)
        //初始请求
        if (siteId.isEmpty()) {
            floorPresenter.loadFloors("home")
        } else {
            floorPresenter.loadFloors(siteId)
        }
        // Vertical scrolling follows the canScroll field and horizontal scrolling is always off,
        // so the outer list only moves up and down, and only while canScroll is true.
        layoutManager = object : WrappedLinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return canScroll
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        // With this set, LinearLayoutManager recycles its children into the pool when the
        // RecyclerView is detached from its window, instead of keeping them attached.
        layoutManager?.setRecycleChildrenOnDetach(true)
        rv_floors.layoutManager = layoutManager
        // The last lambda receives an adapter position, named isTop, and scrolls so that item's
        // top lines up with the list's top (offset 0). scrollCallback runs first.
        homeFloorsRecyclerAdapter = HomeFloorsRecyclerAdapter(
            requireActivity(),
            arrayListOf(), pageTypeProvider, siteIdProvider,
            { isTop ->
                scrollCallback?.invoke()
                (rv_floors.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(isTop, 0)
            }
        ).apply {
            reloadCallback = {
                rv_floors.scrollTo(0, 0)
            }
            // The listener is given both the adapter and this fragment, so its handlers can reach
            // the presenter and page state shown here.
            floorListener = FloorNewFragmentListener(this, this@FloorNewFragment)
            // Builds the pinned selector only when the reported position is inside the adapter
            // data, because initNewFloatChooser reads data.get(currentPosition) with that index.
            setOnHotKeyFloorViewInitialized { holder, adapterPosition, keys ->
                if (adapterPosition < (data?.size ?: 0)) {
                    initNewFloatChooser(adapterPosition)
                }
            }
            rv_floors.adapter = homeFloorsRecyclerAdapter
            // 禁用刷新行为的动画
            rv_floors.itemAnimator?.apply {
                addDuration = 0
                changeDuration = 0
                moveDuration = 0
                removeDuration = 0
                // Turning off change animations makes notifyItemChanged, used when a hot word is
                // picked, rebind the row in place without a cross-fade between the old and new
                // views.
                if (this is SimpleItemAnimator) {
                    supportsChangeAnimations = false
                }
            }
        }
        // Inflated without a parent, so the layout_* attributes on the layout's root are not
        // applied at this point.
        footer = layoutInflater.inflate(R.layout.store_no_more, null)

        rv_floors.adapter = homeFloorsRecyclerAdapter
        if (rv_floors.itemDecorationCount == 0) {
            //RecyclerView滚动中，状态记录
            // add once to prevent duplication
            var isStateScroll = false
            rv_floors.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDrawOver(
                    c: Canvas,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.onDrawOver(c, parent, state)
                    rv_floors.postDelayed({ }, 0)
                }
            })
            rv_floors.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> isStateScroll = false
                        RecyclerView.SCROLL_STATE_DRAGGING -> if (!isStateScroll) isStateScroll = true
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        }
    }

    // Passing true logs the first two rows at once and binds the floor tracker. Passing false only
    // stops later onFloorsLoaded calls from reporting.
    fun setExposureReady(ready: Boolean) {
        exposureReady = ready
        if (exposureReady) {
            reportFloorExposure()
        }
    }

    // Passing true shows the empty message now and makes later loads show it too. Passing false
    // does not bring back any content; only the next load with rows does.
    fun setNoData(noData: Boolean) {
        this.noData = noData
        if (noData) {
            showEmpty("当前没有数据哦~")
        }
    }

    fun setTopImageCheck(isChannelActivityWithoutTopImageBlock: () -> Boolean) {
        topImageCheck = isChannelActivityWithoutTopImageBlock
    }

    // A null alias becomes "", which later loads treat as the home site. Nothing is reloaded here;
    // the new id is used by the next retry or load.
    fun setSiteInfo(siteInfo: SiteInfo) {
        siteId = siteInfo.alias ?: ""
        siteName = siteInfo.name ?: ""
        val info = "$siteName:$siteId"
    }

    // loadingMore is cleared so that a later load-more request is not blocked by the failed one.
    override fun onLoadFailed() {
        showError()
        homeFloorsRecyclerAdapter?.loadingMore = false
    }

    override fun onEmpty() {
        showEmpty()
    }

    // Starts again from page 1 with an empty template alias and a time of 0, using "home" when no
    // site id is set. It then posts FloorRetryEvent on the event bus for any subscribers.
    override fun retry() {
        pageNumber = 1
        if (siteId.isEmpty()) {
            floorPresenter.loadFloors("home", "", 0L)//初始请求
        } else {
            floorPresenter.loadFloors(siteId, "", 0L)//初始请求
        }
        RxBus.getInstance().post(FloorRetryEvent())
    }

    // Fills the pinned selector from the hot_word_meta of the first hot_word entry of the row at
    // currentPosition. It returns without changes when that row has no hot words, or when the row
    // or its first entry's meta list is null.
    fun initNewFloatChooser(currentPosition: Int) {
        val hotKeyGroup = homeFloorsRecyclerAdapter?.data?.get(currentPosition) ?: return

        if (hotKeyGroup.hot_word.isNullOrEmpty()) {
            return
        }
        // The hotKeys list is handed to the selector adapter, and selectHotWord and the expand
        // handler read and set the selected flags on its entries.
        hotKeyGroup.hot_word?.get(0)?.hot_word_meta?.let { hotKeys ->
            var hotKeyFloorView: View? = null

            // 按下标选中热词
            val selectHotWord = { index: Int ->
                homeFloorsRecyclerAdapter?.data?.get(currentPosition)?.hot_word?.get(0)?.hot_word_meta?.let { metas ->
                    for (meta in metas) {
                        meta.selected = meta.filter_id == metas[index].filter_id
                    }
                }
            }

            // When the floor's chip area is collapsed, the selector redraws and scrolls toward the
            // selected chip. If several are selected, each smooth scroll replaces the one before,
            // so the list ends up at the last selected index.
            homeFloorsRecyclerAdapter?.setClickShrink { _: Boolean ->
                rv_new_hotkey_selector?.adapter?.notifyDataSetChanged()
                homeFloorsRecyclerAdapter?.data?.get(currentPosition)?.hot_word?.get(0)?.hot_word_meta?.let { metas ->
                    for (i in 0 until metas.size) {
                        if (metas[i].selected) {
                            rv_new_hotkey_selector?.smoothScrollToPosition(i)
                        }
                    }
                }
            }

            // If the hot-word floor has no view on screen, the list first jumps so that floor sits
            // at the top. The current selection is then applied again through selectHotWord.
            val onExpandClick: () -> Unit = {
                hotKeyFloorView = layoutManager?.findViewByPosition(currentPosition)
                if (hotKeyFloorView == null) {
                    layoutManager?.scrollToPositionWithOffset(currentPosition, 0)
                }
                val selectedIndex = hotKeys.indexOfFirst { it.selected }
                if (selectedIndex >= 0) {
                    selectHotWord(selectedIndex)
                }
            }

            // The container is made visible, but the selector starts fully transparent.
            // updateHotKeyLayout raises the alpha as the floor scrolls under the top.
            ll_top_selector_container.visibility = View.VISIBLE
            ll_new_hotkey_selector.alpha = 0.0f
            // A horizontal CenterLayoutManager is used, and the post below checks it with an is
            // test before measuring.
            rv_new_hotkey_selector.layoutManager = CenterLayoutManager(
                requireActivity(),
                LinearLayoutManager.HORIZONTAL,
                false
            )

            // A chip tap in the pinned selector selects that word and rebinds the floor row, so
            // the chips inside the list show the same selection.
            rv_new_hotkey_selector.adapter =
                NewHotkeyHorizontalAdapter(
                    requireContext(), hotKeys,
                    { index: Int ->
                        selectHotWord(index)
                        homeFloorsRecyclerAdapter?.notifyItemChanged(currentPosition)
                    }
                )
            ll_new_hotkey_selector_down.setOnClickListener {
                onExpandClick()
            }

            // Posted so the chips are laid out before they are measured. For example, with a
            // selector 1080 px wide, a last visible chip ending at 1100 px makes the expand button
            // visible; one ending at 900 px leaves the button as it was. This code only shows the
            // button and never hides it.
            rv_new_hotkey_selector?.post {
                //计算宽度
                rv_new_hotkey_selector?.let {
                    val last = it.layoutManager
                    if (last != null && last is CenterLayoutManager) {
                        val lastChild =
                            last.findViewByPosition(last.findLastVisibleItemPosition())
                        //当item显示不完全让展开按钮展示
                        if ((lastChild?.right ?: 0) >= rv_new_hotkey_selector.measuredWidth) {
                            if (ll_new_hotkey_selector_down.visibility == View.GONE) {
                                ll_new_hotkey_selector_down.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    // Everything runs inside runCatching, so any exception, such as views not yet bound or an
    // index out of range, is dropped and the layout stays as it was. The method reads the first
    // attached child's adapter position. If that item is not a hot-key floor it hides the
    // container; otherwise it either schedules a rebuild of the selector or adjusts its padding,
    // alpha and visibility.
    fun updateHotKeyLayout(isScroll: Boolean = true) {
        runCatching {
            val recyclerView = rv_floors
            val layoutManager = recyclerView.layoutManager

            //根据列表滑动的位置确定悬停组件当前的position及状态
            val childView = rv_floors.getChildAt(0)
            val params: RecyclerView.LayoutParams? =
                childView?.layoutParams as RecyclerView.LayoutParams?

            val position = params?.viewAdapterPosition ?: 0
            // A change in the first attached position is the normal trigger for rebuilding the
            // pinned selector for the new floor.
            var isPositionChanged = lastFirstPosition != position
            lastFirstPosition = position

            val view = layoutManager?.findViewByPosition(position)
            val rect = Rect()
            view?.bottom
            // This local is true when any part of the first item's view is visible on screen, and
            // false when the view is missing.
            val canScroll = view?.getGlobalVisibleRect(rect) ?: false

            val viewHolder = rv_floors.findViewHolderForAdapterPosition(position)

            // Only a HotKeyFloorViewHolder at the top keeps the pinned container. Any other first
            // item hides it and stops here.
            if (viewHolder !is HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder) {
                if (ll_top_selector_container.visibility == View.VISIBLE) {
                    ll_top_selector_container.visibility = View.GONE
                }
                return@runCatching
            }
            val hs = view?.findViewById<HorizontalScrollView>(R.id.hs_scrollview)
            // True when the floor's FlowTabLayout does not fit in one line. In that case the
            // pinned selector is kept fully opaque instead of fading.
            val isChecked = view?.findViewById<HorizontalScrollView>(R.id.hs_scrollview)
                ?.findViewById<FlowTabLayout>(R.id.flowtab)?.isFitsInOneLine()?.not() ?: false

            // 确定顶部高度
            val topCompensate = if ((this.topImageCheck?.invoke()) == true) {
                // In top-image mode the container keeps its own current top padding; otherwise it
                // copies the top padding of the floor's horizontal scroll view, or 0 if that view
                // is missing.
                ll_top_selector_container?.paddingTop ?: 0
            } else hs?.paddingTop ?: 0

            // At position 0 the change flag is worked out again instead of coming from the
            // position compare. A rebuild happens when the floor's top has reached or passed the
            // list's top while the container is hidden, or when the chips overflow and either the
            // container or the selector is not showing.
            if (position == 0) {
                isPositionChanged =
                    if ((view?.top ?: 1) <= 0 && ll_top_selector_container.visibility == View.GONE) {
                        true
                    } else if (isChecked) {
                        ll_top_selector_container.visibility == View.GONE ||
                                ll_new_hotkey_selector.visibility != View.VISIBLE
                    } else {
                        false
                    }
                // In top-image mode, a container top padding at or below sw_px_16 while the
                // container is hidden also forces a rebuild.
                if ((this.topImageCheck?.invoke()) == true) {
                    val paddingState = (ll_top_selector_container?.paddingTop
                        ?: 0) <= resources.getDimensionPixelSize(R.dimen.sw_px_16)
                    if (paddingState && !isPositionChanged) {
                        if (ll_top_selector_container.visibility == View.GONE) {
                            isPositionChanged = true
                        }
                    }
                }
            }

            // A rebuild is scheduled only if the adapter holds a row at the new position. It is
            // posted through the list with a 10 ms delay instead of running inside this call.
            if (isPositionChanged) {
                StringBuilder().apply {
                    append(" currentPosition ")
                    append(position)
                    append("  show  ")
                    append(canScroll)
                    append("  view ")
                    append(view?.top)
                }.toString()

                if (homeFloorsRecyclerAdapter?.data?.get(position) != null) {
                    rv_floors.postDelayed({ initNewFloatChooser(position) }, 10L)
                }
            } else {
                // The container is hidden when it is showing, no part of the first item is visible
                // on screen, and the chips fit in one line.
                if (ll_top_selector_container.visibility == View.VISIBLE && !canScroll && !isChecked) {
                    ll_top_selector_container.visibility = View.GONE
                } else if (ll_top_selector_container.visibility == View.VISIBLE && canScroll) {
                    // The top padding is set on every pass while the container is showing and the
                    // first item is visible: the sw_px_16 margin adjusted by offsetProvider in
                    // top-image mode, otherwise topCompensate.
                    if ((this.topImageCheck?.invoke()) == true) {
                        var margin = resources.getDimensionPixelSize(R.dimen.sw_px_16)
                        val offset = (this.offsetProvider?.invoke()) ?: 0

                        if (offset < 0) {
                            margin += (this.offsetProvider?.invoke()) ?: 0
                        }
                        ll_top_selector_container.setPadding(0, margin, 0, 0)
                    } else {
                        ll_top_selector_container.setPadding(0, topCompensate, 0, 0)
                    }
                    // True while the selector is visible, or still fully transparent just after
                    // initNewFloatChooser set its alpha to 0.
                    val flag =
                        ll_new_hotkey_selector.visibility == View.VISIBLE || ll_new_hotkey_selector.alpha == 0.0f
                    // The fade is applied only while the floor straddles the list's top edge: its
                    // top is at or above 0 and its bottom is at or below... at or past 0.
                    if (flag && (view?.top ?: 1) <= 0 && (view?.bottom ?: 0) >= 0) {
                        //获取容器高度
                        val parentVisibleRect = Rect()
                        (hs?.parent as ViewGroup?)?.getLocalVisibleRect(parentVisibleRect)
                        // Alpha is the visible height of the scroll view's parent divided by the
                        // gap between the scroll view's height and the selector's height. For
                        // example, 60 px visible, a 200 px scroll view and an 80 px selector give
                        // 60 / 120 = 0.5. When the chips overflow, alpha is set straight to 1.
                        val layoutShow = Math.abs(parentVisibleRect.height())
                        val layoutContain = hs?.measuredHeight ?: 0
                        val layoutSelector =
                            Math.abs(layoutContain - ll_new_hotkey_selector.measuredHeight)

                        ll_new_hotkey_selector.alpha =
                            if (isChecked) 1.0f else layoutShow.toFloat() / (layoutSelector)
                        if (ll_new_hotkey_selector.visibility != View.VISIBLE) {
                            ll_new_hotkey_selector.visibility = View.VISIBLE
                        }
                        // The same overflow check as in initNewFloatChooser is run again, after
                        // layout, so the expand button appears once the chips run past the
                        // selector's width.
                        rv_new_hotkey_selector?.post {
                            //计算宽度
                            rv_new_hotkey_selector?.let {
                                val last = it.layoutManager
                                if (last != null && last is CenterLayoutManager) {
                                    val lastChild =
                                        last.findViewByPosition(last.findLastVisibleItemPosition())
                                    //当item显示不完全让展开按钮展示
                                    if ((lastChild?.right ?: 0) >= rv_new_hotkey_selector.measuredWidth) {
                                        if (ll_new_hotkey_selector_down.visibility == View.GONE) {
                                            ll_new_hotkey_selector_down.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                        Log.d("viewAlpha ", "  " + layoutShow + " " + layoutSelector + " " + ll_new_hotkey_selector.alpha)
                    } else {
                        // Outside the straddling range, a selector whose chips fit in one line is
                        // hidden and reset to alpha 0, while an overflowing one stays fully
                        // opaque.
                        if ((ll_new_hotkey_selector.visibility == View.VISIBLE) && !isChecked) {
                            ll_new_hotkey_selector.alpha = 0.0f
                            ll_new_hotkey_selector.visibility = View.GONE
                        } else {
                            if ((ll_new_hotkey_selector.visibility == View.VISIBLE) && isChecked) {
                                ll_new_hotkey_selector.alpha = 1.0f
                                ll_new_hotkey_selector.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    // Dispatches on redirect_type: 0 does nothing; 1 and 5 open CategoryNewActivity for the site
    // alias with "topic" and "channel" respectively; 2 opens a search deep link; 3 hands
    // redirect_url to jumpProvider; 4, any other value, or a null redirectInfo opens
    // TemplateCenterActivity for this floor.
    internal fun redirectFloor(
        floorId: String?,
        floorType: String?,
        floorTitle: String?,
        floorAlias: String?,
        specList: ArrayList<SpecBean>?,
        redirectInfo: RedirectInfoBean?
    ) {
        val pageTypeStr = pageTypeProvider.invoke()
        when (redirectInfo?.redirect_type) {
            0 -> {
            }
            1 -> CategoryNewActivity.start(
                requireContext(), "", redirectInfo?.site_alias ?: "", "special", "", "topic"
            )
            2 -> {
                // The keyword, first spec, floor title and site alias are inserted into the query
                // string as they are, through string templates.
                val url = "maka://home/search/newSearch?instance_method=createNewSearch&keywords=" +
                        "${redirectInfo?.keyword}&store_category=${redirectInfo?.first_spec}" +
                        "&floor_title=$floorTitle&floor_alias=${redirectInfo?.site_alias}"
                jumpProvider.showMessage(requireContext(), url)
            }
            3 -> jumpProvider.showMessage(requireContext(), redirectInfo?.redirect_url)
            4 -> TemplateCenterActivity.start(requireContext(), floorTitle, floorAlias ?: "", specList)
            5 -> CategoryNewActivity.start(
                requireContext(), "", redirectInfo?.site_alias ?: "", "special", "", "channel"
            )
            else -> TemplateCenterActivity.start(requireContext(), floorTitle, floorAlias ?: "", specList)
        }
    }

    /**
     * 刷新数据
     */
    fun refreshData(
        selectedHotKeyAlias: String? = "",
        selectedTemplateAlias: String? = "",
        isToast: Boolean = true
    ) {
        // This restarts from page 1 and hides the pinned selector until updateHotKeyLayout shows
        // it again. An empty or null hot-key alias loads "home" whatever siteId is; otherwise the
        // alias and template alias are sent. The progress dialog is shown only when isToast is
        // true.
        this.pageNumber = 1
        ll_top_selector_container.visibility = View.GONE
        floorPresenter.attach(this)
        if (isToast) {
            showDialog(true) { }
        }
        if (selectedHotKeyAlias.isNullOrEmpty()) {
            floorPresenter.loadFloors("home", "", 0L)//初始请求
        } else {
            floorPresenter.loadFloors(selectedHotKeyAlias, selectedTemplateAlias ?: "", 0L)//初始请求
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    fun onRetryClick() {
        retry()
    }

    // When noData is set, the rows are dropped and only the empty message is shown. Otherwise
    // content is shown, ids are stamped, and rows either replace the list (page 1) or are appended
    // (later pages). Exposure is reported last, if it is ready.
    override fun onFloorsLoaded(floorLisbean: FloorListBean, time: Long) {
        if (noData) {
            showEmpty("当前没有数据哦~")
            return
        }
        showContent()
        hideDialog()

        //生成埋点id
        floorLisbean.rows.forEach {
            // Each row gets new instance and event ids for itself and for its tag-button area, tag
            // page and more button. These are the ids the show logs in reportFloorExposure and the
            // floor tracker send.
            it.floor_inst_id = LogIdHelper.getInstance().createInstId("floor")
            it.floor_event_id = LogIdHelper.getInstance().createEventId("floor")

            it.floor_tag_btn_area_inst_id =
                LogIdHelper.getInstance().createInstId("floor_tag_btn_area")
            it.floor_tag_btn_area_event_id =
                LogIdHelper.getInstance().createEventId("floor_tag_btn_area")

            it.floor_tag_page_inst_id = LogIdHelper.getInstance().createInstId("floor_tag_page")
            it.floor_tag_page_event_id = LogIdHelper.getInstance().createEventId("floor_tag_page")

            it.floor_more_btn_inst_id = LogIdHelper.getInstance().createInstId("floor_more_btn")
            it.floor_more_btn_event_id = LogIdHelper.getInstance().createEventId("floor_more_btn")

            // Entries from both tag and spec_list get ids under the same "floor_tag_btn" prefix,
            // since the logs report either list as floor_tag_btn objects, depending on tag_type.
            it.tag?.forEach {
                it.object_inst_id = LogIdHelper.getInstance().createInstId("floor_tag_btn")
                it.event_id = LogIdHelper.getInstance().createEventId("floor_tag_btn")
            }

            it.spec_list?.forEach {
                it.object_inst_id = LogIdHelper.getInstance().createInstId("floor_tag_btn")
                it.event_id = LogIdHelper.getInstance().createEventId("floor_tag_btn")
            }

            it.template?.forEach {
                it.object_inst_id = LogIdHelper.getInstance().createInstId("template")
                it.event_id = LogIdHelper.getInstance().createEventId("template")
            }
        }

        // 是否存在热词楼层(type == 12)
        floorLisbean.rows?.run {
            // On page 1 the flag reflects only this page. On later pages it stays true once set.
            // For example, page 1 with a type-12 floor gives true, page 2 without one keeps true,
            // and a new page 1 without one gives false.
            hotKeyFloorOn = any { it.type == 12 } || (pageNumber != 1 && hotKeyFloorOn)
            // The callback gets this page's answer only, not the value kept across pages.
            hotKeyCallback?.invoke(any { it.type == 12 })
        }
        // Cleared before the rows are applied, so the next load-more can go ahead whether or not
        // this page had rows.
        homeFloorsRecyclerAdapter?.loadingMore = false
        if (pageNumber == 1) {
            // An empty first page shows the empty state and leaves the adapter's current rows as
            // they are.
            if (floorLisbean.rows.size == 0) {
                showEmpty()
            } else {
                loadTime = time
                floorList = floorLisbean
                // Each row with tags starts with its first tag's key as the selected tag.
                floorList?.rows?.forEach {
                    if (it.tag != null) {
                        it.selectedTag = it.tag!!.get(0).key
                    }
                }
                // The adapter rows are replaced with this page's rows, along with the server's
                // total count.
                homeFloorsRecyclerAdapter?.updateFloors(floorList?.rows, floorList?.total!!.toLong())

                // Footers are cleared before the footer is added again, so repeated page-1 loads
                // leave exactly one footer.
                homeFloorsRecyclerAdapter?.clearFooterViews()
                homeFloorsRecyclerAdapter?.addFooterView(footer)

                rv_floors.scrollTo(0, 0)
            }
        } else {
            // An empty later page appends nothing.
            if (floorLisbean.rows.size > 0) {
                floorLisbean.rows?.forEach {
                    if (it.tag != null) {
                        it.selectedTag = it.tag!!.get(0).key
                    }
                }
                homeFloorsRecyclerAdapter?.appendFloors(floorLisbean.rows)
            }
        }

        // Runs after the rows reach the adapter, because reportFloorExposure reads the first two
        // rows from the adapter data.
        if (exposureReady) {
            reportFloorExposure()
        }
    }

    // Needs at least two adapter rows. Rows 0 and 1 are each logged once, guarded by their exposed
    // flag, which is set before logging, with the chain page → floor → more button and tag-button
    // area → tag buttons, and floor → tag page → three templates. When the view exists it then
    // binds the "floor" tracker, which logs the other floors as they appear.
    private fun reportFloorExposure() {
        if (homeFloorsRecyclerAdapter?.data != null && homeFloorsRecyclerAdapter?.data!!.size >= 2) {
            val hotKeyGroup = homeFloorsRecyclerAdapter?.data?.get(0)
            val normalGroup = homeFloorsRecyclerAdapter?.data?.get(1)
            if (!hotKeyGroup!!.exposed!!) {
                homeFloorsRecyclerAdapter?.data?.get(0)?.exposed = true
                val pageTypeStr = pageTypeProvider.invoke()
                // The floor's own show names the page as both page and parent. page_id and
                // parent_id are "" for the home site.
                MakaLogManagerNew.logNew(
                    linkedMapOf(
                        "event_type" to "show",
                        "page_type" to pageTypeStr,
                        "page_id" to if (siteId == "home") "" else siteId,
                        "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "parent_type" to pageTypeStr,
                        "parent_id" to if (siteId == "home") "" else siteId,
                        "parent_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "object_type" to "floor",
                        "object_id" to hotKeyGroup.id.toString(),
                        "object_inst_id" to hotKeyGroup.floor_inst_id,
                        "event_id" to hotKeyGroup.floor_event_id,
                        "object_order" to "0"
                    )
                )
                MakaLogManagerNew.logNew(
                    linkedMapOf(
                        "event_type" to "show",
                        "page_type" to pageTypeStr,
                        "page_id" to if (siteId == "home") "" else siteId,
                        "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "parent_type" to "floor",
                        "parent_id" to hotKeyGroup.id.toString(),
                        "parent_inst_id" to hotKeyGroup.floor_inst_id,
                        "object_type" to "floor_more_btn",
                        "object_id" to "floor_more_btn_id_${hotKeyGroup.floor_group_alias}",
                        "object_inst_id" to hotKeyGroup.floor_more_btn_inst_id,
                        "event_id" to hotKeyGroup.floor_more_btn_event_id,
                        "object_order" to "0"
                    )
                )
                MakaLogManagerNew.logNew(
                    linkedMapOf(
                        "event_type" to "show",
                        "page_type" to pageTypeStr,
                        "page_id" to if (siteId == "home") "" else siteId,
                        "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "parent_type" to "floor",
                        "parent_id" to hotKeyGroup.id.toString(),
                        "parent_inst_id" to hotKeyGroup.floor_inst_id,
                        "object_type" to "floor_tag_btn_area",
                        "object_id" to "floor_tag_btn_area_id_${hotKeyGroup.floor_group_alias}",
                        "object_inst_id" to hotKeyGroup.floor_tag_btn_area_inst_id,
                        "event_id" to hotKeyGroup.floor_tag_btn_area_event_id,
                        "object_order" to "0"
                    )
                )
                // tag_type 2 logs each tag, using its filter as the object id. Any other tag_type
                // logs each spec_list entry, using its id. object_order is the entry's index.
                if (hotKeyGroup.tag_type == 2) {
                    hotKeyGroup.tag!!.forEachIndexed { index, it ->
                        MakaLogManagerNew.logNew(
                            linkedMapOf(
                                "event_type" to "show",
                                "page_type" to pageTypeStr,
                                "page_id" to if (siteId == "home") "" else siteId,
                                "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                                "parent_type" to "floor_tag_btn_area",
                                "parent_id" to "floor_tag_btn_area_id_${hotKeyGroup.floor_group_alias}",
                                "parent_inst_id" to hotKeyGroup.floor_tag_btn_area_inst_id,
                                "object_type" to "floor_tag_btn",
                                "object_id" to it.filter.toString(),
                                "object_inst_id" to it.object_inst_id,
                                "event_id" to it.event_id,
                                "object_order" to index.toString()
                            )
                        )
                    }
                } else {
                    hotKeyGroup.spec_list?.forEachIndexed { index, it ->
                        MakaLogManagerNew.logNew(
                            linkedMapOf(
                                "event_type" to "show",
                                "page_type" to pageTypeStr,
                                "page_id" to if (siteId == "home") "" else siteId,
                                "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                                "parent_type" to "floor_tag_btn_area",
                                "parent_id" to "floor_tag_btn_area_id_${hotKeyGroup.floor_group_alias}",
                                "parent_inst_id" to hotKeyGroup.floor_tag_btn_area_inst_id,
                                "object_type" to "floor_tag_btn",
                                "object_id" to it.id.toString(),
                                "object_inst_id" to it.object_inst_id,
                                "event_id" to it.event_id,
                                "object_order" to index.toString()
                            )
                        )
                    }
                }

                MakaLogManagerNew.logNew(
                    linkedMapOf(
                        "event_type" to "show",
                        "page_type" to pageTypeStr,
                        "page_id" to if (siteId == "home") "" else siteId,
                        "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "parent_type" to "floor",
                        "parent_id" to hotKeyGroup.id.toString(),
                        "parent_inst_id" to hotKeyGroup.floor_inst_id,
                        "object_type" to "floor_tag_page",
                        "object_id" to hotKeyGroup.filter,
                        "object_inst_id" to hotKeyGroup.floor_tag_page_inst_id,
                        "event_id" to hotKeyGroup.floor_tag_page_event_id,
                        "object_order" to "0"
                    )
                )

                // Exactly three template shows are sent, with object_order 0 to 2. A null template
                // list gives an empty object id and null instance and event ids.
                for (i in 0 until 3) {
                    MakaLogManagerNew.logNew(
                        linkedMapOf(
                            "event_type" to "show",
                            "page_type" to pageTypeStr,
                            "page_id" to if (siteId == "home") "" else siteId,
                            "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                            "parent_type" to "floor_tag_page",
                            "parent_id" to hotKeyGroup.filter,
                            "parent_inst_id" to hotKeyGroup.floor_tag_page_inst_id,
                            "object_type" to "template",
                            "object_id" to (hotKeyGroup.template?.get(i)?.template_id?.toString()
                                ?: ""),
                            "object_inst_id" to (hotKeyGroup.template?.get(i)?.objectInstId),
                            "event_id" to (hotKeyGroup.template?.get(i)?.event_id),
                            "object_order" to i.toString()
                        )
                    )
                }
            }
            // The second row follows the same pattern as the first, except that its floor show
            // uses object_order "1".
            if (!normalGroup!!.exposed!!) {
                homeFloorsRecyclerAdapter?.data?.get(1)?.exposed = true
                val pageTypeStr = pageTypeProvider.invoke()
                MakaLogManagerNew.logNew(
                    linkedMapOf(
                        "event_type" to "show",
                        "page_type" to pageTypeStr,
                        "page_id" to if (siteId == "home") "" else siteId,
                        "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "parent_type" to pageTypeStr,
                        "parent_id" to if (siteId == "home") "" else siteId,
                        "parent_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "object_type" to "floor",
                        "object_id" to normalGroup.id.toString(),
                        "object_inst_id" to normalGroup.floor_inst_id,
                        "event_id" to normalGroup.floor_event_id,
                        "object_order" to "1"
                    )
                )
                MakaLogManagerNew.logNew(
                    linkedMapOf(
                        "event_type" to "show",
                        "page_type" to pageTypeStr,
                        "page_id" to if (siteId == "home") "" else siteId,
                        "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "parent_type" to "floor",
                        "parent_id" to normalGroup.id.toString(),
                        "parent_inst_id" to normalGroup.floor_inst_id,
                        "object_type" to "floor_more_btn",
                        "object_id" to "floor_more_btn_id_${normalGroup.floor_group_alias}",
                        "object_inst_id" to normalGroup.floor_more_btn_inst_id,
                        "event_id" to normalGroup.floor_more_btn_event_id,
                        "object_order" to "0"
                    )
                )
                MakaLogManagerNew.logNew(
                    linkedMapOf(
                        "event_type" to "show",
                        "page_type" to pageTypeStr,
                        "page_id" to if (siteId == "home") "" else siteId,
                        "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "parent_type" to "floor",
                        "parent_id" to normalGroup.id.toString(),
                        "parent_inst_id" to normalGroup.floor_inst_id,
                        "object_type" to "floor_tag_btn_area",
                        "object_id" to "floor_tag_btn_area_id_${normalGroup.floor_group_alias}",
                        "object_inst_id" to normalGroup.floor_tag_btn_area_inst_id,
                        "event_id" to normalGroup.floor_tag_btn_area_event_id,
                        "object_order" to "0"
                    )
                )
                if (normalGroup.tag_type == 2) {
                    normalGroup.tag!!.forEachIndexed { index, it ->
                        MakaLogManagerNew.logNew(
                            linkedMapOf(
                                "event_type" to "show",
                                "page_type" to pageTypeStr,
                                "page_id" to if (siteId == "home") "" else siteId,
                                "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                                "parent_type" to "floor_tag_btn_area",
                                "parent_id" to "floor_tag_btn_area_id_${normalGroup.floor_group_alias}",
                                "parent_inst_id" to normalGroup.floor_tag_btn_area_inst_id,
                                "object_type" to "floor_tag_btn",
                                "object_id" to it.filter.toString(),
                                "object_inst_id" to it.object_inst_id,
                                "event_id" to it.event_id,
                                "object_order" to index.toString()
                            )
                        )
                    }
                } else {
                    normalGroup.spec_list?.forEachIndexed { index, it ->
                        MakaLogManagerNew.logNew(
                            linkedMapOf(
                                "event_type" to "show",
                                "page_type" to pageTypeStr,
                                "page_id" to if (siteId == "home") "" else siteId,
                                "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                                "parent_type" to "floor_tag_btn_area",
                                "parent_id" to "floor_tag_btn_area_id_${normalGroup.floor_group_alias}",
                                "parent_inst_id" to normalGroup.floor_tag_btn_area_inst_id,
                                "object_type" to "floor_tag_btn",
                                "object_id" to it.id.toString(),
                                "object_inst_id" to it.object_inst_id,
                                "event_id" to it.event_id,
                                "object_order" to index.toString()
                            )
                        )
                    }
                }

                MakaLogManagerNew.logNew(
                    linkedMapOf(
                        "event_type" to "show",
                        "page_type" to pageTypeStr,
                        "page_id" to if (siteId == "home") "" else siteId,
                        "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                        "object_type" to "floor_tag_page",
                        "object_id" to normalGroup.filter,
                        "parent_type" to "floor",
                        "parent_id" to normalGroup.id.toString(),
                        "parent_inst_id" to normalGroup.floor_inst_id,
                        "object_inst_id" to normalGroup.floor_tag_page_inst_id,
                        "event_id" to normalGroup.floor_tag_page_event_id,
                        "object_order" to "0"
                    )
                )

                for (i in 0 until 3) {
                    MakaLogManagerNew.logNew(
                        linkedMapOf(
                            "event_type" to "show",
                            "page_type" to pageTypeStr,
                            "page_id" to if (siteId == "home") "" else siteId,
                            "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                            "parent_type" to "floor_tag_page",
                            "parent_id" to normalGroup.filter,
                            "parent_inst_id" to normalGroup.floor_tag_page_inst_id,
                            "object_type" to "template",
                            "object_id" to (normalGroup.template?.get(i)?.template_id?.toString() ?: ""),
                            "object_inst_id" to (normalGroup.template?.get(i)?.objectInstId),
                            "event_id" to (normalGroup.template?.get(i)?.event_id),
                            "object_order" to i.toString()
                        )
                    )
                }
            }
        }
        // Rows are watched once the list exists; before this page has its view there is nothing to watch yet.
        if (view != null) ExposureTracker.of("floor").bind(
            rv_floors, object : ExposureListener {
                // Called per adapter index. The floor logs run only when the index is visible and
                // not yet exposed. The inner template tracker binding and the home-page scroll
                // events below run on both visible and hidden callbacks.
                override fun onExposure(visible: Boolean, index: Int, conform: Boolean) {
                    // The footer slot after the last floor is no floor and is not logged.
                    val bean = homeFloorsRecyclerAdapter?.data?.getOrNull(index) ?: return
                    if (visible) {
                        if (!bean?.exposed!!) {
                            "曝光楼层：${bean?.present_name}"
                            // A ChannelActivity host is told the floor's present_name the first
                            // time the floor is seen.
                            if (requireActivity() is ChannelActivity) {
                                (activity as ChannelActivity).onFloorExposed(bean?.present_name ?: "")
                            }
                            // The flag is set before logging, so a later callback for the same
                            // index skips all of these logs.
                            homeFloorsRecyclerAdapter?.data?.get(index)?.exposed = true
                            MakaLogEventBean(
                                "show",
                                "floor",
                                bean!!.floor_group_alias.toString(),
                                index.toString(),
                                pageType,
                                siteId,
                                "",
                                "",
                                "",
                                bean.filter ?: "",
                                bean.tag_type.toString()
                            )
                            val pageTypeStr = pageTypeProvider.invoke()
                            // Unlike reportFloorExposure, the floor, more-button and tag-area
                            // shows here use the adapter index as object_order. The tag page uses
                            // "0".
                            MakaLogManagerNew.logNew(
                                linkedMapOf(
                                    "event_type" to "show",
                                    "page_type" to pageTypeStr,
                                    "page_id" to if (siteId == "home") "" else siteId,
                                    "page_inst_id" to LogIdHelper.getInstance()
                                        .pageInstId(pageTypeStr),
                                    "parent_type" to pageTypeStr,
                                    "parent_id" to if (siteId == "home") "" else siteId,
                                    "parent_inst_id" to LogIdHelper.getInstance()
                                        .pageInstId(pageTypeStr),
                                    "object_type" to "floor",
                                    "object_id" to bean.id.toString(),
                                    "object_inst_id" to bean.floor_inst_id,
                                    "event_id" to bean.floor_event_id,
                                    "object_order" to index.toString()
                                )
                            )
                            MakaLogManagerNew.logNew(
                                linkedMapOf(
                                    "event_type" to "show",
                                    "page_type" to pageTypeStr,
                                    "page_id" to if (siteId == "home") "" else siteId,
                                    "page_inst_id" to LogIdHelper.getInstance()
                                        .pageInstId(pageTypeStr),
                                    "parent_type" to "floor",
                                    "parent_id" to bean.id.toString(),
                                    "parent_inst_id" to bean.floor_inst_id,
                                    "object_type" to "floor_more_btn",
                                    "object_id" to "floor_more_btn_id_${bean.floor_group_alias}",
                                    "object_inst_id" to bean.floor_more_btn_inst_id,
                                    "event_id" to bean.floor_more_btn_event_id,
                                    "object_order" to index.toString()
                                )
                            )
                            MakaLogManagerNew.logNew(
                                linkedMapOf(
                                    "event_type" to "show",
                                    "page_type" to pageTypeStr,
                                    "page_id" to if (siteId == "home") "" else siteId,
                                    "page_inst_id" to LogIdHelper.getInstance()
                                        .pageInstId(pageTypeStr),
                                    "parent_type" to "floor",
                                    "parent_id" to bean.id.toString(),
                                    "parent_inst_id" to bean.floor_inst_id,
                                    "object_type" to "floor_tag_btn_area",
                                    "object_id" to "floor_tag_btn_area_id_${bean.floor_group_alias}",
                                    "object_inst_id" to bean.floor_tag_btn_area_inst_id,
                                    "event_id" to bean.floor_tag_btn_area_event_id,
                                    "object_order" to index.toString()
                                )
                            )
                            MakaLogManagerNew.logNew(
                                linkedMapOf(
                                    "event_type" to "show",
                                    "page_type" to pageTypeStr,
                                    "page_id" to if (siteId == "home") "" else siteId,
                                    "page_inst_id" to LogIdHelper.getInstance()
                                        .pageInstId(pageTypeStr),
                                    "object_type" to "floor_tag_page",
                                    "object_id" to bean.filter,
                                    "object_inst_id" to bean.floor_tag_page_inst_id,
                                    "event_id" to bean.floor_tag_page_event_id,
                                    "parent_type" to "floor",
                                    "parent_id" to bean.id.toString(),
                                    "parent_inst_id" to bean.floor_inst_id,
                                    "object_order" to "0"
                                )
                            )
                            if (bean.tag_type == 2) {
                                bean.tag?.forEachIndexed { tagIndex, it ->
                                    MakaLogManagerNew.logNew(
                                        linkedMapOf(
                                            "event_type" to "show",
                                            "page_type" to pageTypeStr,
                                            "page_id" to if (siteId == "home") "" else siteId,
                                            "page_inst_id" to LogIdHelper.getInstance()
                                                .pageInstId(pageTypeStr),
                                            "parent_type" to "floor_tag_btn_area",
                                            "parent_id" to "floor_tag_btn_area_id_${bean.floor_group_alias}",
                                            "parent_inst_id" to bean.floor_tag_btn_area_inst_id,
                                            "object_type" to "floor_tag_btn",
                                            "object_id" to it.filter.toString(),
                                            "object_inst_id" to it.object_inst_id,
                                            "event_id" to it.event_id,
                                            "object_order" to tagIndex.toString()
                                        )
                                    )
                                }
                            } else {
                                bean.spec_list?.forEachIndexed { tagIndex, it ->
                                    MakaLogManagerNew.logNew(
                                        linkedMapOf(
                                            "event_type" to "show",
                                            "page_type" to pageTypeStr,
                                            "page_id" to if (siteId == "home") "" else siteId,
                                            "page_inst_id" to LogIdHelper.getInstance()
                                                .pageInstId(pageTypeStr),
                                            "parent_type" to "floor_tag_btn_area",
                                            "parent_id" to "floor_tag_btn_area_id_${bean.floor_group_alias}",
                                            "parent_inst_id" to bean.floor_tag_btn_area_inst_id,
                                            "object_type" to "floor_tag_btn",
                                            "object_id" to it.id.toString(),
                                            "object_inst_id" to it.object_inst_id,
                                            "event_id" to it.event_id,
                                            "object_order" to tagIndex.toString()
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // The floor's inner template list is found by the rv_floors id inside this
                    // item's view. It is null when the item has no view or no such child, and then
                    // nothing is bound.
                    val recyclerView =
                        layoutManager?.findViewByPosition(index)
                            ?.findViewById<RecyclerView>(R.id.rv_floors)
                    // The tracker for the inner list is keyed by the floor's id string.
                    if (recyclerView != null) ExposureTracker.of(bean!!.id.toString()).bind(
                        recyclerView, object : ExposureListener {
                            override fun onExposure(
                                visible: Boolean,
                                templateIndex: Int,
                                conform: Boolean
                            ) {
                                // Templates are logged only when visible. An empty template list
                                // is skipped, and so is any index at or beyond the list size; for
                                // example, with 4 templates, index 4 is ignored.
                                if (visible) {
                                    val template =
                                        homeFloorsRecyclerAdapter?.data?.get(index)?.template
                                    if (template?.isEmpty() == true) {
                                        return
                                    }
                                    val templateSize =
                                        homeFloorsRecyclerAdapter?.data?.get(index)?.template?.size
                                            ?: 0
                                    if (templateIndex < templateSize) {
                                        trackTemplateExposure(
                                            bean.present_name,
                                            index,
                                            homeFloorsRecyclerAdapter?.data?.get(index)!!.template!![templateIndex].template_id,
                                            templateIndex
                                        )
                                    }
                                }
                            }
                        })

                    // Home page only. Reaching index 6 posts FloorScrollEvent(true) unless a
                    // hot-word floor has been loaded, and index 5 posts FloorScrollEvent(false).
                    // These posts happen on hidden callbacks as well as visible ones.
                    if (siteId.isEmpty() || siteId == "home") {
                        if (index == 6 && !hotKeyFloorOn) {
                            RxBus.getInstance().post(FloorScrollEvent(true))
                        } else if (index == 5) {
                            RxBus.getInstance().post(FloorScrollEvent(false))
                        }
                    }
                }
            })
    }

    // Logs one template show the first time the template at (index, templateIndex) in the adapter
    // data is reached, guarded by its exposed flag. The parent is the floor's tag page, and
    // templateId is sent as the object id.
    private fun trackTemplateExposure(
        module: String?,
        index: Int,
        templateId: String?,
        templateIndex: Int,
    ) {
        val template = homeFloorsRecyclerAdapter?.data?.get(index)?.template!![templateIndex]
        // The flag is set before logging, so repeated visibility callbacks for the same template
        // send nothing more.
        if (!template?.exposed!!) {
            "模板曝光：$index->${homeFloorsRecyclerAdapter?.data?.get(index)!!.template!![templateIndex].template_id}"
            homeFloorsRecyclerAdapter?.data?.get(index)?.template!![templateIndex].exposed = true
            val order = templateIndex.toString()
            val floorGroupAlias =
                homeFloorsRecyclerAdapter?.data?.get(index)?.floor_group_alias ?: ""
            val filter = homeFloorsRecyclerAdapter?.data!![index].filter ?: ""
            MakaLogEventBean(
                "show", "template", templateId, order, "floor", floorGroupAlias,
                "", "", null, filter
            )

            val pageTypeStr = pageTypeProvider.invoke()
            MakaLogManagerNew.logNew(
                linkedMapOf(
                    "event_type" to "show",
                    "page_type" to pageTypeStr,
                    "page_id" to if (siteId == "home") "" else siteId,
                    "page_inst_id" to LogIdHelper.getInstance().pageInstId(pageTypeStr),
                    "parent_type" to "floor_tag_page",
                    "parent_id" to homeFloorsRecyclerAdapter?.data?.get(index)?.filter,
                    "parent_inst_id" to homeFloorsRecyclerAdapter?.data?.get(
                        index
                    )?.floor_tag_page_inst_id,
                    "object_type" to "template",
                    "object_id" to templateId,
                    "object_inst_id" to template?.objectInstId,
                    "event_id" to template?.event_id,
                    "object_order" to templateIndex.toString()
                )
            )
            homeFloorsRecyclerAdapter?.data?.get(index)!!.template!![templateIndex]?.exposed = true
        }
    }

    // The adapter is handed floorList's rows first. The new templates then get fresh log ids and
    // are stored into the row at floorPosition. If pendingTemplate is set, the tag page is logged
    // and template exposure is bound. The progress dialog is hidden at the end in every case.
    override fun onTemplatesLoaded(
        floorId: String,
        list: ArrayList<TemplateBean>
    ) {
        homeFloorsRecyclerAdapter?.updateFloors(floorList?.rows, floorList?.total!!.toLong())
        list.forEach {
            it.object_inst_id = LogIdHelper.getInstance().createInstId("template")
            it.event_id = LogIdHelper.getInstance().createEventId("template")
        }

        // Only the page-1 row at floorPosition gets the new list, because floorList holds only
        // page-1 rows.
        floorList?.rows?.get(floorPosition)?.template = list
        // Runs once for each time pendingTemplate is set. The tag page gets a new instance id but
        // keeps its event id, and that new instance id is what trackTemplateExposure sends as
        // parent_inst_id.
        if (pendingTemplate) {
            val recyclerView =
                layoutManager?.findViewByPosition(floorPosition)?.findViewById<RecyclerView>(R.id.rv_floors)
            floorList?.rows?.get(floorPosition)?.floor_tag_page_inst_id =
                LogIdHelper.getInstance().createInstId("floor_tag_page")
            MakaLogManagerNew.logNew(
                linkedMapOf(
                    "event_type" to "show",
                    "page_type" to getSitePageType(),
                    "page_id" to if (siteId == "home") "" else siteId,
                    "page_inst_id" to LogIdHelper.getInstance()
                        .pageInstId(getSitePageType()),
                    "parent_type" to "floor",
                    "parent_id" to "${floorList?.rows?.get(floorPosition)?.id}",
                    "parent_inst_id" to floorList?.rows?.get(floorPosition)?.floor_inst_id,
                    "object_type" to "floor_tag_page",
                    "object_id" to floorList?.rows?.get(floorPosition)?.filter,
                    "object_inst_id" to (floorList?.rows?.get(floorPosition)?.floor_tag_page_inst_id),
                    "event_id" to (floorList?.rows?.get(floorPosition)?.floor_tag_page_event_id),
                    "object_order" to "0"
                )
            )
            // The tracker is keyed by the floorId passed in, and is bound only when the floor's
            // inner list is on screen.
            if (recyclerView != null) ExposureTracker.of(floorId).bind(
                recyclerView, object : ExposureListener {
                    override fun onExposure(
                        visible: Boolean,
                        index: Int,
                        conform: Boolean
                    ) {
                        // Visible templates are logged through trackTemplateExposure with
                        // floorPosition as the row. An empty template list in the adapter row is
                        // skipped.
                        if (visible) {
                            val template =
                                homeFloorsRecyclerAdapter?.data?.get(floorPosition)?.template
                            if (template?.isEmpty() == true) {
                                return
                            }
                            trackTemplateExposure(
                                floorList?.rows?.get(floorPosition)?.present_name,
                                floorPosition,
                                floorList?.rows?.get(floorPosition)!!.template!![index].template_id,
                                index
                            )
                        }
                    }
                })
            // Cleared after binding, so later template loads neither log the tag page nor bind the
            // tracker again until the flag is set once more.
            pendingTemplate = false
        }

        hideDialog()
    }

    override fun onFloorModelsLoaded(floorsModel: List<FloorModel>) {
    }

    // Same result as pageTypeProvider: "topic" gives site_topic, and "channel", "home" or any
    // other value gives site_channel. onTemplatesLoaded uses it for its tag-page log.
    fun getSitePageType(): String {
        return when (pageType) {
            "channel" -> "site_channel"
            "topic" -> "site_topic"
            "home" -> "site_channel"
            else -> "site_channel"
        }
    }
}
