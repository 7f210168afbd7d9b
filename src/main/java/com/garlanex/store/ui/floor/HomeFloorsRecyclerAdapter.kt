/*
 * Shows a page as a vertical list of floors, and each floor is drawn by its type as a nested list,
 * a paged tab strip, an image block or a hot-key word selector over a grid. The list also has an
 * optional header row and an optional footer row, each a vertical container that can hold many
 * views. Floors come in through the constructor, updateFloors or appendFloors. getItemViewType
 * picks a holder for each position, onCreateViewHolder inflates it, and onBindViewHolder fills it
 * and sends clicks, template loads, hot-key requests and load-more to floorListener. Hot-key binds
 * overwrite shared state (hotKeyIndex, refreshHotkey, staggerloadMore), and waterfall binds
 * replace loadMoreDisposable. The report functions build show and click log events, and each event
 * reads the page type and site id from the constructor lambdas at the moment it is sent.
 */
package com.garlanex.store.ui.floor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TabHost
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.LogIdProvider
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.ExposureTracker
import com.common.base.utils.ExposureCallback as OnExposureListener
import com.common.base.utils.RxSchedulers
import com.common.base.view.GlideRoundedCornersTransform
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.R
import com.garlanex.store.bean.Facets
import com.garlanex.store.bean.HotKeyTemplateData
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.HotWordBean
import com.garlanex.store.data.HotWordMetaBean
import com.garlanex.store.data.RedirectInfoBean
import com.garlanex.store.data.SiteBean
import com.garlanex.store.data.SpecBean
import com.garlanex.store.data.TagBean
import com.garlanex.store.data.TemplateBean
import com.garlanex.store.data.WebCardBean
import com.garlanex.store.event.LoadMoreEvent
import com.garlanex.store.ui.adapter.ActivityGridFloorAdapter
import com.garlanex.store.ui.adapter.HotKeySecondTopAdapter
import com.garlanex.store.ui.adapter.HotKeyStaggerGridAdapter
import com.garlanex.store.ui.adapter.NewHotkeyHorizontalAdapter
import com.garlanex.store.ui.adapter.ProgrammeEntryFloorItemAdapter
import com.garlanex.store.ui.adapter.TitleFloorRecyclerAdapter
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.store.ui.home.ChannelActivity
import com.garlanex.store.utils.BuildHotKeyPopWindowData
import com.garlanex.store.view.CenterLayoutManager
import com.garlanex.store.view.FlowTabLayout
import com.garlanex.store.view.TemplateListLoadMoreView
import com.garlanex.store.view.TouchRecyclerView
import com.garlanex.store.view.TouchScrollView
import io.reactivex.disposables.Disposable
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * getPageTypeBlock and getSiteIdBlock are called each time a log event or stagger grid needs them,
 * so they should return the current page values. scrollToPositon receives the adapter position of
 * a hot-key floor whose word or grid cell was tapped. context is used for inflating, resources and
 * Glide, and its class decides the extra header padding in type 1 floors.
 */
class HomeFloorsRecyclerAdapter(
    internal val context: Context,
    floorBeanList: ArrayList<FloorBean> = ArrayList(),
    val getPageTypeBlock: () -> String,
    val getSiteIdBlock: () -> String,
    val scrollToPositon: (Int) -> Unit,
    private val fromSource: String = "main"
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Run last by resetFilter, after refreshListener.
     */
    var reloadCallback: (() -> Unit)? = null
    /**
     * While true, the trigger near the end of onBindViewHolder does not call onLoadMore again.
     */
    var loadingMore = false
    /**
     * Holds the LoadMoreEvent subscription from the latest waterfall bind. That bind disposes the
     * old one first, so at most one subscription from this adapter is live.
     */
    private var loadMoreDisposable: Disposable? = null
    var titleView: TextView? = null

    // Header and footer views each live inside one container item
    private var headerContainer: LinearLayout? = null
    /**
     * Both containers stay null until the first add or the first holder creation for that slot.
     */
    private var footerContainer: LinearLayout? = null

    /**
     * Builds the container only once, so later calls keep the same instance and every view already
     * added to it. RecyclerView.LayoutParams let the container be used directly as an item view.
     */
    private fun ensureHeaderContainer() {
        if (headerContainer == null) {
            headerContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    /**
     * Same as ensureHeaderContainer, for the footer slot.
     */
    private fun ensureFooterContainer() {
        if (footerContainer == null) {
            footerContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }
    /**
     * getHeaderCount is 0 or 1, so only position 0 can be the header, and only while the header
     * container has a child.
     */
    private fun isHeaderPosition(position: Int): Boolean {
        return position < getHeaderCount()
    }
    /**
     * Gets every click, template load, hot-key request and load-more from the floors. While it is
     * null, those safe calls do nothing, so taps and paging have no effect.
     */
    var floorListener: FloorActionListener? = null
    /**
     * Called with true only when a word in a hot-key floor's flow layout is tapped.
     */
    private var clickShrink: ((Boolean) -> Unit)? = null
    /**
     * Called at the end of a hot-key floor bind, and only when that floor has at least one word.
     */
    private var hotKeyFloorViewInitialized: ((RecyclerView.ViewHolder, Int, List<HotWordMetaBean>) -> Unit)? = null

    /** Told when a word of a hot-key floor's flow was picked, so a sticky selector can follow it. */
    fun setClickShrink(block: (Boolean) -> Unit) {
        clickShrink = block
    }

    /** Told when a hot-key floor row has been bound: its holder, adapter position and words. */
    fun setOnHotKeyFloorViewInitialized(block: (RecyclerView.ViewHolder, Int, List<HotWordMetaBean>) -> Unit) {
        hotKeyFloorViewInitialized = block
    }
    var positionListener: ((Int) -> Unit)? = null
    /**
     * updateFloors replaces this list, and appendFloors adds to it. Binds also change its floor
     * beans in place: selected tab index, template contents, word selection flags and image URLs.
     */
    var floorList: ArrayList<FloorBean> = floorBeanList
    /**
     * Returns the floorList instance itself, so changes made through it change what the adapter
     * shows without any notification.
     */
    val data: ArrayList<FloorBean>?
        get() = floorList
    internal val floorLogger = FloorPresenter()
    /**
     * Lazy mode NONE does no locking. The provider is only reached from click handlers in the
     * waterfall footer.
     */
    private val mJumpProvider by lazy(LazyThreadSafetyMode.NONE) { JumpProviderLookup() }
    /**
     * The stagger grid reads this through a lambda, so it always sees the current value.
     * resetFilter sets it back to empty.
     */
    var pageInstanceId: String? = ""
    /**
     * resetFilter sets this back to "-1", which is also the default sortId in notifyHotKeyAction.
     */
    var selectedSortId: String? = "-1"
    /**
     * Does nothing when no footer is shown. The container object is kept, so a later addFooterView
     * reuses it.
     */
    fun clearFooterViews() {
        if (this.getFooterCount() == 0) {
            return
        } else {
            this.footerContainer?.removeAllViews()
            // A full refresh, so a footer added back before the next layout reuses the footer holder.
            notifyDataSetChanged()
        }
    }

    /**
     * Does nothing when no header is shown. The container object is kept, so a later addHeaderView
     * reuses it.
     */
    fun clearHeaderViews() {
        if (this.getHeaderCount() == 0) {
            return
        } else {
            this.headerContainer?.removeAllViews()
            // A full refresh, so a header added back before the next layout reuses the header holder.
            notifyDataSetChanged()
        }
    }

    /**
     * -1 is outside the valid range, so the two-argument form appends the view at the end of the
     * container.
     */
    fun addFooterView(view: View) {
        this.addFooterView(view, -1)
    }
    fun addHeaderView(view: View) {
        this.addHeaderView(view, -1)
    }
    /**
     * Only the first child changes the item count (footer count goes from 0 to 1), so only then is
     * an insert notified. itemCount - 1 is read after the add, so it is the footer's own position.
     * Example: no header and 5 floors gives itemCount 6, so the insert is at 5. Any exception from
     * the notification is printed and ignored, and the view stays in the container.
     */
    fun addFooterView(view: View, index: Int) {
        ensureFooterContainer()
        val childCount = footerContainer!!.childCount
        var position = index
        // An index below 0 or above the child count means append. Example: with 2 children, index
        // 7 becomes 2.
        if (position < 0 || position > childCount) {
            position = childCount
        }
        footerContainer!!.addView(view, position)
        if (footerContainer!!.childCount == 1) {
            try {
                this.notifyItemInserted(this.itemCount - 1)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * As with the footer, only the first child notifies an insert, here at position 0. That shifts
     * every floor down by one, which is why binds subtract getHeaderCount. This notification is
     * not wrapped in a try.
     */
    fun addHeaderView(view: View, index: Int) {
        ensureHeaderContainer()
        val childCount = headerContainer!!.childCount
        var position = index
        if (index < 0 || index > childCount) {
            position = childCount
        }
        headerContainer!!.addView(view, position)
        if (headerContainer!!.childCount == 1) {
            this.notifyItemInserted(0)
        }

    }

    /**
     * One header slot and one footer slot, each when its container has any view, plus one item per floor.
     */
    override fun getItemCount(): Int {
        // Example: a header with three views, 4 floors and no footer give 1 + 4 + 0 = 5.
        return getHeaderCount() + floorList.size + getFooterCount()
    }

    /**
     * Null input is ignored. The inserted range starts after the header and the existing floors,
     * so a footer stays last. Example: header, 10 floors, 4 new floors gives insert range start
     * 11, count 4.
     */
    fun appendFloors(newFloors: ArrayList<FloorBean>?) {
        if (newFloors != null) {
            val start = floorList.size
            floorList.addAll(newFloors)
            notifyItemRangeInserted(getHeaderCount() + start, newFloors.size)
        }
    }

    /**
     * totalCount is stored even when newFloors is null, and it decides whether load-more may fire.
     * A non-null list replaces floorList by reference, so later appendFloors calls add into the
     * caller's list.
     */
    fun updateFloors(newFloors: ArrayList<FloorBean>?, totalCount: Long = 0L) {
        val countLog = "2总共:" + this.totalCount + "条"
        this.totalCount = totalCount
        if (newFloors != null) {
            floorList = newFloors
            notifyDataSetChanged()
        }

    }
    /**
     * Load-more can only trigger while this is above 8.
     */
    private var totalCount: Long = 0
    var startOffset: Int = 0
    var pageIndex = 0
    /**
     * pageType through filterTag are set back to null by resetFilter.
     */
    var pageType: String? = null
    var categoryId: String? = null
    var keyword: String? = null
    var floorGroupAlias: String? = null
    var filterTag: String? = null
    var showEmpty = false
    /**
     * resetFilter reapplies this value to the hot-key pop-window selections after clearing them.
     */
    var facets: Facets? = null
    var facetsListener: ((facets: Facets) -> Unit)? = null
    var loadingListener: ((isLoading: Boolean) -> Unit)? = null
    var refreshListener: (() -> Unit)? = null
    /**
     * Page number of the hot-key grid. Each hot-key bind resets it to 1, clickCallback sets it to
     * the requested page, and staggerloadMore adds one before asking for the next page.
     */
    var hotKeyIndex = 1L
    /**
     * Does nothing until a hot-key floor is bound. From then on it asks for page 1 of the first
     * selected word, or of word 0 when none is selected.
     */
    var refreshHotkey: () -> Unit = {}
    /**
     * Replaced on every hot-key bind, and each stagger grid adapter keeps the lambda that was
     * current when it was created.
     */
    var staggerloadMore: () -> Unit = {}

    /**
     * The order of checks matters. The header comes first, then any index past the floors is the
     * footer (2). Next, the last floor with layout "2" becomes the waterfall (6), whatever its
     * type. Only then do floor types map to view types. Types not listed fall back to 3. Floor
     * type 3 maps to view type 5, which onCreateViewHolder has no branch for, so it gets a
     * CardViewHolder. Example: 5 floors, no header, last floor layout "2" gives position 4 view
     * type 6.
     */
    override fun getItemViewType(position: Int): Int {
        val index = position - getHeaderCount()
        return when {
            isHeaderPosition(position) -> 1
            index >= floorList.size -> 2
            index == floorList.size - 1 && "2" == floorList[index].layout -> 6
            floorList[index].type == 1 || floorList[index].type == 1 -> 3
            floorList[index].type == 2 -> 4
            floorList[index].type == 3 -> 5
            floorList[index].type == 7 -> 7
            floorList[index].type == 8 -> 8
            floorList[index].type == 9 -> 9
            floorList[index].type == 11 -> 11
            floorList[index].type == 12 -> 12
            else -> 3
        }
    }

    /**
     * Glide requests for this context pause while the list is dragged or settling and resume when
     * it goes idle. Each attach adds one more such listener.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Pause image loading while the list is moving
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        Glide.with(context).pauseRequests()
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        Glide.with(context).resumeRequests()
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        Glide.with(context).pauseRequests()
                    }
                }
            }
        })
    }

    /**
     * Gives 0 or 1 no matter how many views the container holds, because all of them share one
     * row.
     */
    fun getHeaderCount(): Int {
        return if (headerContainer == null || headerContainer?.childCount == 0) 0 else 1
    }

    fun getFooterCount(): Int {
        return if (footerContainer == null || footerContainer?.childCount == 0) 0 else 1
    }

    /**
     * The same layout backs view types 3, 4, 6 and the fallback, and the holders differ only in
     * the layout manager each sets on its child list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                (headerContainer?.parent as? ViewGroup)?.removeView(headerContainer)
                // A View can have only one parent, so the container is taken off any earlier
                // parent before a new holder wraps it.
                ensureHeaderContainer()
                HeaderViewHolder(headerContainer!!)
            }
            2 -> {
                (footerContainer?.parent as? ViewGroup)?.removeView(footerContainer)
                ensureFooterContainer()
                FooterViewHolder(footerContainer!!)
            }
            3 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_floor, parent, false)
                TemplateViewHolder(view)
            }
            4 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_floor, parent, false)
                TopicViewHolder(view)
            }
            6 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_floor, parent, false)
                TemplateWaterFallViewHolder(view)
            }
            7 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_programe_floor, parent, false)
                ProgrammeEntryFloorViewHolder(view)
            }
            8 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_programe_floor, parent, false)
                ProgrammeFloorViewHolder(view)
            }
            9 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_title_floor, parent, false)
                TitleFloorViewHolder(view)
            }
            11 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_activity_floor, parent, false)
                ActivityFloorViewHolder(view)
            }
            12 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_hot_key_floor_new, parent, false)
                // The hot key grid is as tall as the page that holds the list
                val parentHeight = (parent.parent.parent as ViewGroup?)?.measuredHeight ?: 0
                // Uses the last measured height of that ancestor, or 0 when it is null. The holder
                // fixes its grid height to this value once, at creation.
                HotKeyFloorViewHolder(view, parentHeight)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_floor, parent, false)
                CardViewHolder(view)
            }
        }
    }

    /**
     * Binding goes by the floor's own type, not by the view type. Each branch shows or hides the
     * shared header, title, more link, tabs and child list for that floor. Clicks report floor
     * indices with the header offset removed, taken from the position at bind time. The load-more
     * check at the end runs for every floor row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // A fresh footer cell, fixed width and full height, is inflated on every bind. Type 1
        // strips (when the floor has a redirect) and type 2 strips add it to their child adapter
        // as a trailing cell. It is inflated with no root, so its layout params are set by hand.
        val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_child_floor_footer, null)
        view.layoutParams = LinearLayout.LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.sw_px_48),
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Header and footer holders are not BaseViewHolder. They return here with nothing to bind
        // and also skip the load-more check.
        if (holder !is BaseViewHolder) {
            return
        }
        val posIndex = position - getHeaderCount()


        val item = floorList[posIndex]
        // The url argument is always empty here. The listener gets the floor's name, type and
        // index.
        holder.moreView?.setOnClickListener {
            floorListener?.onMoreClick(item.present_name,item.type.toString(),"",position - getHeaderCount())
        }
        // Holders are reused across floors, so the divider and tabs are hidden first, and only the
        // branches that need them show them again.
        holder.dividerView?.visibility = View.GONE
        holder.labelTabLayout?.visibility = View.GONE
        // The tag stores the adapter position as of this bind.
        holder.itemView.tag = position
        when (item.type) {
            1 -> {
                // Zero indicator height hides the underline, so the selected tab is shown only by
                // its custom view's background and text color.
                holder.labelTabLayout?.setSelectedTabIndicatorHeight(0)
                // The holder may be rebinding, so old listeners are cleared first. Without this,
                // one tab change would fire the listener of every earlier bind.
                holder.labelTabLayout?.clearOnTabSelectedListeners()
                // Restyles the custom TextView of each selected or unselected tab. The cast needs
                // every tab to carry a TextView custom view, and both tag branches below build
                // tabs that way. The TabHost callback is empty.
                holder.labelTabLayout?.addOnTabSelectedListener(object : TabHost.OnTabChangeListener,
                    TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        val view = tab?.customView as TextView
                        view.background = context.resources.getDrawable(R.drawable.shape_bg_blue_4)
                        view.setTextColor(context.resources.getColor(R.color.white))
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        val view = tab?.customView as TextView
                        view.background = context.resources.getDrawable(R.drawable.shape_bg_gray_4)
                        view.setTextColor(Color.parseColor("#9901070D"))
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabChanged(tabId: String?) {
                    }
                })
                // Tag type 2 builds one tab per entry of item.tag.
                if (item.tag_type == 2) {
                    var tabIndex = 0
                    var selectedIndex = 0
                    // With one tag or none, the tab layout stays hidden as set above and its old
                    // tabs are left in place.
                    if (item.tag != null && item.tag.size > 1) {
                        holder.labelTabLayout?.visibility = View.VISIBLE
                        // All tabs are removed before rebuilding, because the holder may still
                        // hold another floor's tabs.
                        holder.labelTabLayout?.removeAllTabs()
                        item.tag?.forEach { bean ->
                            val labelTextView = TextView(context)
                            labelTextView.text = bean.label
                            labelTextView.tag = bean
                            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            labelTextView.paint.isFakeBoldText = true
                            // The tab at tag_selected_index starts with the selected style.
                            // selectedIndex records it so the select() after the loop makes
                            // TabLayout agree with that style.
                            if (tabIndex == item.tag_selected_index) {
                                labelTextView.background = context.resources.getDrawable(R.drawable.shape_bg_blue_4)
                                labelTextView.setTextColor(context.resources.getColor(R.color.white))
                                selectedIndex = tabIndex
                            } else {
                                labelTextView.background = context.resources.getDrawable(R.drawable.shape_bg_gray_4)
                                labelTextView.setTextColor(Color.parseColor("#9901070D"))
                            }
                            // The index is copied into a val so each tab's click sees its own
                            // index and not the final counter value.
                            val clickedIndex = tabIndex
                            // A tap stores the choice on the floor bean so a later bind restores
                            // it, then selects the tab so the listener restyles it. Then it asks
                            // floorListener for that tag's templates. The callback replaces the
                            // floor's template list in place and rebinds the row at the position
                            // captured at bind time.
                            labelTextView.setOnClickListener {
                                item.tag_selected_index = clickedIndex
                                selectedIndex = clickedIndex
                                holder.labelTabLayout?.getTabAt(clickedIndex)?.select()
                                floorListener?.onLoadTemplates({ templates ->
                                    item.template?.clear()
                                    item.template?.addAll(templates)
                                    notifyItemChanged(position)
                                }, position - getHeaderCount(), item.floor_group_alias, bean.label, null)
                            }
                            val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            labelTextView.setPadding(
                                context.resources.getDimensionPixelOffset(R.dimen.sw_px_15),
                                context.resources.getDimensionPixelOffset(R.dimen.sw_px_8),
                                context.resources.getDimensionPixelOffset(R.dimen.sw_px_15),
                                context.resources.getDimensionPixelOffset(R.dimen.sw_px_8)
                            )
                            labelTextView.layoutParams = params
                            holder.labelTabLayout?.newTab()?.setCustomView(labelTextView)?.let {
                                holder.labelTabLayout?.addTab(it)
                            }
                            tabIndex++
                        }
                        // Runs after all tabs exist, so the chosen index is in range whenever it
                        // matched a tag.
                        holder.labelTabLayout?.getTabAt(selectedIndex)?.select()
                    }
                } else if (item.tag_type == 1) {
                    position.toString()
                    var tabIndex = 0
                    var selectedIndex = 0
                    if (item.spec_list != null && item.spec_list.size > 1) {
                        holder.labelTabLayout?.visibility = View.VISIBLE
                        holder.labelTabLayout?.removeAllTabs()
                        val specList = ArrayList<SpecBean>()
                        specList.add(SpecBean("", "全部", null, ""))
                        specList.addAll(item.spec_list)
                        for (bean in specList) {
                            val labelTextView = TextView(context)
                            labelTextView.text = bean.name
                            // The tab tag is a TagBean built from the spec's name and id, so both
                            // kinds of tab carry the same tag type.
                            labelTextView.tag = TagBean(bean.name, bean.id, "")
                            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            labelTextView.paint.isFakeBoldText = true
                            if (tabIndex == item.tag_selected_index) {
                                labelTextView.background = context.resources.getDrawable(R.drawable.shape_bg_blue_4)
                                labelTextView.setTextColor(context.resources.getColor(R.color.white))
                                selectedIndex = tabIndex
                            } else {
                                labelTextView.background = context.resources.getDrawable(R.drawable.shape_bg_gray_4)
                                labelTextView.setTextColor(Color.parseColor("#9901070D"))
                            }
                            val clickedIndex = tabIndex
                            labelTextView.setOnClickListener {
                                item.tag_selected_index = clickedIndex
                                selectedIndex = clickedIndex
                                holder.labelTabLayout?.getTabAt(clickedIndex)?.select()
                                // The keyword sent is the tab's name, which for the first tab is
                                // its fixed label and not a spec from the floor.
                                floorListener?.onLoadTemplates({ templates ->
                                    item.template?.clear()
                                    item.template?.addAll(templates)
                                    notifyItemChanged(position)
                                }, position - getHeaderCount(), item.floor_group_alias, bean.name, null)
                            }
                            val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            labelTextView.setPadding(
                                context.resources.getDimensionPixelOffset(R.dimen.sw_px_15),
                                context.resources.getDimensionPixelOffset(R.dimen.sw_px_8),
                                context.resources.getDimensionPixelOffset(R.dimen.sw_px_15),
                                context.resources.getDimensionPixelOffset(R.dimen.sw_px_8)
                            )
                            labelTextView.layoutParams = params
                            holder.labelTabLayout?.newTab()?.setCustomView(labelTextView)?.let {
                                holder.labelTabLayout?.addTab(it)
                            }
                            tabIndex++
                        }
                    }
                    // This select runs even when spec_list has one entry or none and the tab
                    // layout stays hidden.
                    holder.labelTabLayout?.getTabAt(selectedIndex)?.select()
                }
                // Only these two activities get extra top padding on the header's parent.
                if (context is ChannelActivity || context is CategoryNewActivity) {
                    (holder.headerLayout?.parent as View?)?.setPadding(
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.sw_px_8),
                        0,
                        0
                    )
                }
                // The header, title and strip show only when the floor has templates. The more
                // link is hidden for redirect_type 0. Otherwise it shows redirect_label, or a
                // fixed default text when the label is null or empty.
                if (item.template != null && item.template.size != 0) {
                    holder.headerLayout?.visibility = View.VISIBLE
                    holder.childRecyclerView?.visibility = View.VISIBLE
                    holder.titleView?.visibility = View.VISIBLE
                    holder.titleView?.text = item.present_name
                    if (item.redirect_info.redirect_type == 0) {
                        holder.moreView?.visibility = View.GONE
                    } else {
                        if (item.redirect_info.redirect_label.isNullOrEmpty()) {
                            holder.moreView?.text = "更多"
                        } else {
                            holder.moreView?.text = item.redirect_info.redirect_label
                        }
                        holder.moreView?.visibility = View.VISIBLE
                    }
                } else {
                    // The tabs are also hidden here, even when the floor has tags, because an
                    // empty template list hides the whole block.
                    holder.headerLayout?.visibility = View.GONE
                    holder.childRecyclerView?.visibility = View.GONE
                    holder.labelTabLayout?.visibility = View.GONE
                }
                // An empty but non-null template list still builds a child adapter. It just has
                // nothing to show.
                if (item.template != null) {
                    if (holder is TemplateWaterFallViewHolder) {
                        val adapter = FloorsChildWaterfallTemplateRecyclerAdapter(true, 3)
                        val loadMoreView = TemplateListLoadMoreView()
                        val tagSelectedIndex = item.tag_selected_index
                        // The redirect comes from the currently selected tag, so switching tabs
                        // changes where the load-more text leads.
                        val redirectInfo: RedirectInfoBean? = item.tag?.get(tagSelectedIndex)?.redirect_info
                        // Three results: non-zero redirect_type with a non-empty label uses that
                        // label; non-zero type with a null or empty label uses a fixed default; a
                        // missing redirect or type 0 uses a fixed end-of-list text.
                        val moreText = if (redirectInfo != null) {
                            if (redirectInfo.redirect_type != 0) {
                                if (redirectInfo.redirect_label != null) {
                                    if (redirectInfo.redirect_label != "") redirectInfo.redirect_label else "更多模板>"
                                } else {
                                    "更多模板>"
                                }
                            } else {
                                "没有更多模板"
                            }
                        } else {
                            "没有更多模板"
                        }
                        // A tap first logs a fixed click event, then goes by redirect_type. 0 does
                        // nothing. 1 opens CategoryNewActivity for the redirect's site alias. 2
                        // builds an in-app search route from keyword, first_spec, the floor name
                        // and site alias, joined as they are without encoding. Any other type
                        // opens redirect_url.
                        loadMoreView.setLoadMoreText(moreText, View.OnClickListener {
                            val params = LinkedHashMap<String, String>()
                            params["event_type"] = "click"
                            params["page_type"] = "site_channel"
                            params["page_id"] = ""
                            params["parent_type"] = "floor"
                            params["parent_id"] = ""
                            params["object_type"] = "floor_waterfall_more_btn"
                            params["object_id"] = ""
                            params["object_order"] = "0"
                            MakaLogManagerNew.logNew(params)
                            when (redirectInfo?.redirect_type) {
                                0 -> {
                                }
                                1 -> CategoryNewActivity.start(
                                    context, "", redirectInfo?.site_alias ?: "", "special", "", "topic"
                                )
                                2 -> {
                                    val url = "app://home/search/newSearch?instance_method=createNewSearch&keywords=" +
                                            redirectInfo!!.keyword + "&store_category=" +
                                            redirectInfo.first_spec + "&floor_title=" +
                                            item.present_name + "&floor_alias=" +
                                            redirectInfo.site_alias
                                    mJumpProvider.showMessage(context, url)
                                    MakaLogEventBean(
                                        "click", "floor_more_btn", redirectInfo.site_alias, "", "floor",
                                        item.floor_group_alias, "app_route",
                                        "app://home/search/newSearch", redirectInfo.keyword, "", ""
                                    )
                                }
                                else -> mJumpProvider.showMessage(context, redirectInfo?.redirect_url)
                            }
                        })
                        adapter.setLoadMoreView(loadMoreView)
                        // childPosition indexes item.template, which is the list the adapter was
                        // first filled from.
                        adapter.setOnItemClickListener { _, _, childPosition ->
                            floorListener?.onTemplateClick(
                                item.type,
                                item.present_name,
                                item.floor_group_alias,
                                "",
                                item.template[childPosition],
                                position - getHeaderCount(),
                                childPosition
                            )
                        }
                        ArrayList<TemplateBean>()
                        // Each waterfall bind replaces the subscription. Each LoadMoreEvent then
                        // completes load-more on the child adapter created in the latest bind.
                        loadMoreDisposable?.dispose()
                            loadMoreDisposable = CoreEventBus.getInstance()
                                .toObservable(LoadMoreEvent::class.java)
                                .compose(RxSchedulers.ioToMain())
                                .subscribe { adapter.loadMoreComplete() }
                        // Each paging request uses floorList.indexOf(item), the floor's current
                        // index, with no keyword. An empty page ends paging; otherwise the
                        // templates are appended and the load finishes.
                        adapter.setOnLoadMoreListener({
                            floorListener?.onLoadTemplates({ templates ->
                                if (templates.isEmpty()) {
                                    adapter.loadMoreEnd()
                                } else {
                                    adapter.addData(templates)
                                    adapter.loadMoreComplete()
                                }
                            }, floorList.indexOf(item), item.floor_group_alias, null, null)
                        }, holder.childRecyclerView)
                        // The first page is the floor's own template list. Later pages are added
                        // only to the child adapter, not to the floor bean.
                        adapter.addData(item.template)
                        holder.childRecyclerView?.adapter = adapter
                        (holder.childRecyclerView as? TouchRecyclerView)?.intercept = true
                    } else {
                        val templateListener = TemplateClickListener(this, item, position)
                        // Any layout other than "3" is a horizontal strip. If this reused holder
                        // last showed a grid, the grid layout manager is swapped back for a
                        // horizontal one, and the grid's change button and line are hidden.
                        if (item.layout != "3") {
                            if (holder.childRecyclerView?.layoutManager is GridLayoutManager) {
                                holder.childRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            }
                            holder.itemView.findViewById<View>(R.id.tv_change)?.visibility = View.GONE
                            holder.itemView.findViewById<View>(R.id.view_line)?.visibility = View.GONE
                            val adapter = FloorsChildTemplateRecyclerAdapter(context, item.template)
                            adapter.onItemClickListener = templateListener
                            // The trailing footer cell is added only when the floor has a
                            // redirect.
                            if (item.redirect_info.redirect_type != 0) {
                                adapter.addFooterView(view)
                            }
                            holder.childRecyclerView?.adapter = adapter
                        } else {
                            // Layout "3" gets a new 3-column grid manager on every bind. The
                            // change button shows and, when tapped, only redraws the current child
                            // adapter.
                            holder.childRecyclerView?.layoutManager = GridLayoutManager(context, 3)
                            val changeView = holder.itemView.findViewById<TextView>(R.id.tv_change)
                            changeView.visibility = View.VISIBLE
                            holder.itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                            changeView.setOnClickListener {
                                holder.childRecyclerView?.adapter?.notifyDataSetChanged()
                            }
                            holder.childRecyclerView?.let { recyclerView ->
                                val adapter = FloorsChildTemplateGridAdapter(context, item.template)
                                // The grid shows 6 templates a page (FloorsChildTemplateGridAdapter.getItemCount).
                                val pageSize = 6
                                adapter.listener = object : FloorsChildTemplateGridAdapter.OnItemActionListener {
                                    override fun onItemClick(template: TemplateBean, index: Int) {
                                        templateListener.onTemplateClick(template, index)
                                    }

                                    override fun onRefresh() {
                                        // With 6 templates or fewer there is only one page, so a
                                        // refresh falls back to the footer action. Example: 5
                                        // templates go to onFooterClick; 9 do nothing here.
                                        if (item.template.size <= pageSize) {
                                            templateListener.onFooterClick()
                                        }
                                    }

                                    override fun onTemplateExposed(templateId: String, index: Int) {
                                    }
                                }
                                recyclerView.adapter = adapter
                            }
                            // Three columns: outer columns keep a gap toward the middle one
                            val itemDecoration = object : RecyclerView.ItemDecoration() {
                                override fun getItemOffsets(
                                    outRect: Rect,
                                    view: View,
                                    parent: RecyclerView,
                                    state: RecyclerView.State
                                ) {
                                    // Example: adapter positions 3, 4 and 5 give remainders 0, 1
                                    // and 2. Position 3 gets a right gap, 4 gets none, 5 gets a
                                    // left gap, and all three get the top gap.
                                    when (parent.getChildAdapterPosition(view) % 3) {
                                        0 -> outRect.right = context.resources.getDimensionPixelSize(R.dimen.sw_px_6)
                                        2 -> outRect.left = context.resources.getDimensionPixelSize(R.dimen.sw_px_6)
                                    }
                                    outRect.top = context.resources.getDimensionPixelSize(R.dimen.sw_px_8)
                                }
                            }
                            // The new decoration is added only when the child list has none yet,
                            // so rebinding does not stack gaps. The decoration added on the first
                            // bind stays in place.
                            holder.childRecyclerView?.removeItemDecoration(itemDecoration)
                            if (holder.childRecyclerView?.itemDecorationCount == 0) {
                                holder.childRecyclerView?.addItemDecoration(itemDecoration)
                            }
                        }
                    }
                }
            }

            // Site floors show their header and strip only when the site list is non-empty. The
            // more link is always visible, and the trailing footer cell is always added.
            2 -> {

                if (item.site == null || item.site.size == 0) {
                    holder.headerLayout?.visibility = View.GONE
                    holder.childRecyclerView?.visibility = View.GONE
                } else {
                    holder.headerLayout?.visibility = View.VISIBLE
                    holder.childRecyclerView?.visibility = View.VISIBLE
                }

                holder.titleView?.text = item.present_name
                holder.moreView?.visibility = View.VISIBLE
                if (item.site != null) {
                    val adapter =
                        FloorsChildTopicRecyclerAdapter(context, item.site, "home")
                    adapter.listener = (object : FloorsChildTopicRecyclerAdapter.TopicClickListener {
                        override fun onItemClick(siteBean: SiteBean, topicIndex: Int) {
                            // Reports the floor name and alias, the tapped site, the floor index
                            // without header offset, and the site's index in the strip.
                            floorListener?.onSiteClick(
                                item.present_name,
                                item.floor_group_alias,
                                "",
                                siteBean,
                                position - getHeaderCount(),
                                topicIndex
                            )

                        }

                        // The trailing cell behaves like the header's more link: both call
                        // onMoreClick with the floor name, type and index.
                        override fun onFooterClick() {
                            floorListener?.onMoreClick(item.present_name, item.type.toString(), "", position - getHeaderCount())
                        }

                        override fun onLoadMore() {
                        }

                    })

                    adapter.addFooterView(view)
                    holder.childRecyclerView?.adapter = adapter
                }


            }

            3 -> {


                // Card floors hide their header and strip when the url list is missing or empty.
                // Otherwise they show the title and hide the more link.
                if (item.url == null || item.url.size == 0) {
                    holder.headerLayout?.visibility = View.GONE
                    holder.childRecyclerView?.visibility = View.GONE
                } else {
                    holder.headerLayout?.visibility = View.VISIBLE
                    holder.childRecyclerView?.visibility = View.VISIBLE

                    holder.titleView?.text = item.present_name
                    holder.moreView?.visibility = View.GONE
                }

                // This check runs after the one above and overrides its header visibility. One
                // card hides the header and shows the divider. Any other count, zero included,
                // shows the header.
                if (item.url.size == 1) {
                    holder.headerLayout?.visibility = View.GONE
                    holder.dividerView?.visibility = View.VISIBLE
                } else {
                    holder.headerLayout?.visibility = View.VISIBLE
                }

                val listUrl = item.url
                if (listUrl != null) {
                    val adapter = FloorsChildCardRecyclerAdapter(context, item.url)
                    adapter.setListener(
                        CardClickListener(
                            listUrl,
                            this,
                            item,
                            position, holder
                        )
                    )
                    // More than one card scrolls sideways. A single card uses a vertical list.
                    if (listUrl.size > 1) {
                        val layoutManager = LinearLayoutManager(
                            context, LinearLayoutManager.HORIZONTAL, false
                        )
                        holder.childRecyclerView?.layoutManager = layoutManager
                    } else {
                        holder.childRecyclerView?.layoutManager = LinearLayoutManager(context)
                    }
                    // Nested scrolling is off, so the child list does not take scroll gestures
                    // from the outer list.
                    holder.childRecyclerView?.isNestedScrollingEnabled = false
                    holder.childRecyclerView?.adapter = adapter
                }

            }

            // For programme entry floors, an item tap whose meta has a non-null redirect with a
            // non-empty URL and a non-zero type goes to onProjectClick as (metaIndex,
            // projectIndex, floor). Otherwise the tap becomes onMoreClick with the project's
            // redirect. The second lambda handles a project-level more tap the same way, using
            // this bound floor.
            7 -> {
                val entryHolder = holder as ProgrammeEntryFloorViewHolder
                entryHolder.programmeEntryContainer?.visibility = View.VISIBLE
                entryHolder.entryTitleView?.text = item.present_name
                val programmeEntryFloorItemAdapter = ProgrammeEntryFloorItemAdapter(context, item,
                    { metaIndex: Int, projectIndex: Int, floorBean: FloorBean ->
                        val redirectInfo = floorBean.project?.get(projectIndex)?.project_meta?.get(metaIndex)?.redirect_info
                        if (redirectInfo != null && !redirectInfo.redirect_url.isNullOrEmpty() && redirectInfo.redirect_type != 0) {
                            floorListener?.onProjectClick(metaIndex, projectIndex, floorBean)
                        } else {
                            floorListener?.onMoreClick(
                                floorBean.present_name,
                                floorBean.type.toString(),
                                "",
                                position - getHeaderCount(),
                                floorBean.project?.get(projectIndex)?.redirect_info
                            )
                        }
                    },
                    { projectIndex: Int ->
                        floorListener?.onMoreClick(
                            item.present_name,
                            item.type.toString(),
                            "",
                            position - getHeaderCount(),
                            item.project?.get(projectIndex)?.redirect_info
                        )
                    })
                entryHolder.childRecyclerView?.adapter = programmeEntryFloorItemAdapter
            }

            8 -> {
                val typeViewHolder = holder as ProgrammeFloorViewHolder
                typeViewHolder.programmeContainer?.visibility = View.VISIBLE
                typeViewHolder.programmeTitleView?.text = item.present_name
                // INVISIBLE keeps the more link's space in the layout when there is no redirect,
                // unlike GONE.
                typeViewHolder.programmeMoreView?.visibility = if (item.redirect_info.redirect_type > 0) View.VISIBLE else View.INVISIBLE
                typeViewHolder.programmeMoreView?.setOnClickListener {
                    floorListener?.onMoreClick(item.present_name,item.type.toString(),item.redirect_info.redirect_url,position - getHeaderCount())
                }
                // Image slots are filled in the order left, right top, right bottom. Slots whose
                // views are missing from the layout are left out of the list.
                val imageViews = ArrayList<ImageView> ()
                typeViewHolder.leftIconView?.let { imageViews.add(it) }
                typeViewHolder.rightTopIconView?.let { imageViews.add(it) }
                typeViewHolder.rightBottomIconView?.let { imageViews.add(it) }
                item.case_entry?.let { caseList ->
                    if (caseList.isNotEmpty()) {
                        // Cases beyond the number of slots are ignored. With fewer cases, the
                        // remaining slots are not touched.
                        for (i in 0 until caseList.size) {
                            if (i < imageViews.size) {
                                // A URL with no host is prefixed with the resource host and
                                // written back into the bean. A later bind then sees a host and
                                // does not prefix it twice.
                                val uri = Uri.parse(caseList[i].image_url)
                                // Relative image paths are served from the resource host
                                if (uri.host.isNullOrEmpty()) {
                                    caseList[i].image_url = "https://res.assets.example/".plus(caseList[i].image_url)
                                }
                                imageViews[i].scaleType = ImageView.ScaleType.CENTER_CROP
                                val options = RequestOptions()
                                options.centerCrop()
                                options.transform(
                                    GlideRoundedCornersTransform(
                                        context.resources.getDimensionPixelSize(R.dimen.sw_px_8),
                                        GlideRoundedCornersTransform.CornerType.ALL
                                    )
                                )
                                // Both listener methods return false, so Glide still delivers the
                                // image, or handles the failure, through its default handling.
                                Glide.with(context).load(caseList[i].image_url).apply(options)
                                    .listener(object : RequestListener<Drawable> {
                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Drawable>?,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }

                                        override fun onResourceReady(
                                            resource: Drawable?,
                                            model: Any?,
                                            target: Target<Drawable>?,
                                            dataSource: DataSource?,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }
                                    }).into(imageViews[i])
                                // Reports the slot index and the floor, not an adapter position.
                                imageViews[i].setOnClickListener {
                                    floorListener?.onFloorClick(i, item)
                                }
                            }
                        }
                    }
                }

                // The layout request is posted, so it runs after the current bind and layout pass.
                typeViewHolder.programmeContainer?.findViewById<LinearLayout>(R.id.ll_container)?.let { container ->
                    container.post { container.requestLayout() }
                }
            }

            9 -> {
                // The layout manager is set on every bind, because the holder's own setup does not
                // set one.
                holder.childRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                holder.childRecyclerView?.adapter = TitleFloorRecyclerAdapter(context, item)
            }

            // Activity floors copy the tags into the tab list. The tab strip is hidden when
            // tag_type is 0 or when any tag has hide set.
            11 -> {
                val tabs = ArrayList<TagBean>()
                var isHide = item.tag_type == 0
                for (bean in item.tag) {
                    tabs.add(bean)
                    if (bean.hide) isHide = true
                }
                val activityHolder = holder as ActivityFloorViewHolder

                activityHolder.activityTitleView?.text = item.present_name

                // A new navigator is built on every bind. Tapping a title switches the pager to
                // that page, and getIndicator returns null, so no indicator line is drawn.
                val commonNavigator = CommonNavigator(context)
                commonNavigator.adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int {
                        return tabs.size
                    }

                    override fun getTitleView(
                        context: Context,
                        index: Int
                    ): IPagerTitleView {
                        val simplePagerTitleView =
                            ColorTransitionPagerTitleView(context)
                        simplePagerTitleView.text = tabs[index].label
                        simplePagerTitleView.textSize = 14f
                        simplePagerTitleView.normalColor = Color.parseColor("#9901070D")
                        simplePagerTitleView.selectedColor = Color.parseColor("#FF01070D")
                        simplePagerTitleView.setOnClickListener {
                            activityHolder.activityPager?.setCurrentItem(index)
                        }
                        return simplePagerTitleView
                    }

                    override fun getIndicator(context: Context): IPagerIndicator? {
                        return null
                    }
                }

                activityHolder.activityIndicator?.navigator = commonNavigator
                activityHolder.activityIndicator?.visibility = if(isHide) View.GONE else View.VISIBLE
                // Tag picks from the pager adapter reach onTagSelected with the header count
                // subtracted from the position it reports. The last callback asks the pager to lay
                // out again.
                activityHolder.activityPager?.adapter = ActivityGridFloorAdapter(context, tabs, item, { pos, tag ->
                    floorListener?.onTagSelected(pos - getHeaderCount(),tag,item)
                }) {
                    activityHolder.activityPager?.requestLayout()
                }
                // The callback from the previous bind is unregistered first, so a reused holder
                // forwards each page event only once. The forwarded events keep the tab titles in
                // step with the pager.
                activityHolder.pageCallback?.let { activityHolder.activityPager?.unregisterOnPageChangeCallback(it) }
                activityHolder.activityPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageScrolled(page: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        activityHolder.activityIndicator?.onPageScrolled(page, positionOffset, positionOffsetPixels)
                    }

                    override fun onPageSelected(page: Int) {
                        activityHolder.activityIndicator?.onPageSelected(page)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        activityHolder.activityIndicator?.onPageScrollStateChanged(state)
                    }
                }.also { activityHolder.pageCallback = it })
                activityHolder.activityIndicator?.navigator as CommonNavigator
            }

            // Runs only for a HotKeyFloorViewHolder. The page counter goes back to 1 and the
            // floor's show event is logged on every bind, before the word events, which read the
            // instance id that the floor event sets. Only the first hot-word group is used.
            12 -> if (holder is HotKeyFloorViewHolder) {
                hotKeyIndex = 1L
                val hotWord = item.hot_word
                if (hotWord != null) {
                    reportHotKeyFloorExposure(null, item)
                    val metaList = hotWord[0].hot_word_meta
                    if (metaList != null && metaList.isNotEmpty()) {
                        // showIndex is the first selected word. When no word is selected, word 0
                        // becomes selected and showIndex stays 0. Example: flags false, true, true
                        // give showIndex 1.
                        var showIndex = 0
                        var isSelected = false
                        metaList.forEachIndexed { i, bean ->
                            if (bean.selected) {
                                if (!isSelected) {
                                    showIndex = i
                                }
                                isSelected = true
                            }
                        }
                        if (!isSelected) {
                            metaList[0].selected = true
                        }
                        // Records the requested page and sends the request with an empty result
                        // callback, so any results come back through floorListener and not here.
                        val clickCallback: (String, String, Long) -> Unit = { filterId, hotWordName, page ->
                            hotKeyIndex = page
                            notifyHotKeyAction(filterId, hotWordName, page, item.floor_group_alias ?: "", function = { _, _ -> })
                        }
                        // Returns the filter id of the first selected word, or empty. It is passed
                        // as a function reference, so the grid always reads the current selection.
                        fun getSecondIndicatorParentId(): String =
                            metaList.firstOrNull { it.selected }?.filter_id?.toString() ?: ""
                        val onStaggerItemClick = { index: Int ->
                            reportHotKeyFloorClick(null, item, index)
                        }
                        holder.singleRecyclerView?.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        // A tap on the single-row selector leaves only that word selected, logs
                        // the click, scrolls the outer list to this floor and asks for page 1 of
                        // the word.
                        holder.singleRecyclerView?.adapter = NewHotkeyHorizontalAdapter(context, metaList) { index: Int ->
                            metaList.forEachIndexed { i, meta -> meta.selected = i == index }
                            reportHotWordClick(null, hotWord[0], index)
                            scrollToPositon(position)
                            clickCallback(metaList[index].filter_id.toString(), metaList[index].hot_word.toString(), 1L)
                        }
                        holder.flowTabLayout?.setHorizontalSpacing(context.resources.getDimensionPixelOffset(R.dimen.sw_px_12))
                        holder.flowTabLayout?.setVerticalSpacing(context.resources.getDimensionPixelOffset(R.dimen.sw_px_12))
                        reportHotWordExposure(null, hotWord[0])

                        // Flow-layout words do the same as the single-row selector and also call
                        // clickShrink with true. Each word's selected state is drawn from its flag
                        // at bind time.
                        holder.flowTabLayout?.setAdapter(metaList, R.layout.store_flow_tab_layout_item, object : FlowTabLayout.ItemBinder<HotWordMetaBean>() {
                            override fun bind(meta: HotWordMetaBean, tab: FlowTabLayout.ViewHolder, itemView: View, index: Int): View {
                                tab.setText(R.id.tv_content, meta.hot_word ?: "")
                                itemView.isSelected = meta.selected
                                itemView.setOnClickListener {
                            metaList.forEachIndexed { i, bean -> bean.selected = i == index }
                            reportHotWordClick(null, hotWord[0], index)
                            scrollToPositon(position)
                            clickCallback(meta.filter_id.toString(), meta.hot_word.toString(), 1L)
                                    clickShrink?.invoke(true)
                                }
                                return itemView
                            }
                        })
                        // Posted, so the single-row selector scrolls to the selected word only
                        // after layout.
                        holder.flowTabLayout?.post {
                            holder.singleRecyclerView?.scrollToPosition(showIndex)
                        }
                        // indexOfFirst gives -1 when nothing is selected, and coerceAtLeast turns
                        // that into 0.
                        refreshHotkey = {
                            val selectedIndex = metaList.indexOfFirst { it.selected }.coerceAtLeast(0)
                            clickCallback(metaList[selectedIndex].filter_id.toString(), metaList[selectedIndex].hot_word.toString(), 1L)
                        }
                        staggerloadMore = {
                            hotKeyIndex++
                            val meta = metaList.firstOrNull { it.selected } ?: metaList[0]
                            notifyHotKeyAction(meta.filter_id.toString(), meta.hot_word.toString(), hotKeyIndex, item.floor_group_alias ?: "", function = { _, _ -> })
                        }
                        // The grid gets the staggerloadMore lambda assigned just above. A grid tap
                        // scrolls the outer list to this floor and logs the click for that cell
                        // index.
                        holder.childRecyclerView?.adapter = HotKeyStaggerGridAdapter(
                            context,
                            { _, index -> scrollToPositon(position); onStaggerItemClick(index) },
                            staggerloadMore,
                            getPageTypeBlock,
                            getSiteIdBlock,
                            ::getSecondIndicatorParentId,
                            { pageInstanceId ?: "" }
                        )
                        // The first request for the grid is made on every bind, for page 1 of the
                        // word at showIndex.
                        clickCallback(metaList[showIndex].filter_id.toString(), metaList[showIndex].hot_word.toString(), 1L)
                        // Posted, so the word container returns to its top after layout.
                        holder.singleRecyclerView?.post {
                            holder.containerScrollView?.smoothScrollTo(0,0)
                        }
                        hotKeyFloorViewInitialized?.invoke(holder, position, metaList)
                    }
                }
            }
        }
        // Load-more fires once when the second-to-last item binds, and only if the last reported
        // total exceeds 8. loadingMore is set here and never cleared in this class, so the owner
        // must reset it when the page arrives. Example: header, 10 floors and footer give itemCount
        // 12, so binding position 10, the last floor, triggers it.
        if (position == itemCount - 2) {
            if (totalCount > 8) {
                if (!loadingMore) {
                    floorListener?.onLoadMore()
                    loadingMore = true
                }
            }

        }
    }

    /**
     * Clears the filter fields and resets selections in the shared BuildHotKeyPopWindowData
     * instance, then applies the current facets to it again. After that it calls refreshListener
     * and then reloadCallback. hotKeyIndex and facets are not reset here.
     */
    fun resetFilter() {
        pageType = null
        pageInstanceId = ""
        categoryId = null
        selectedSortId = "-1"
        keyword = null
        floorGroupAlias = null
        filterTag = null
        BuildHotKeyPopWindowData.instance.clearSelectedNames()
        BuildHotKeyPopWindowData.instance.applySelectedNames(facets)
        refreshListener?.invoke()
        reloadCallback?.invoke()
    }

    /**
     * Only forwards to floorListener. When there is no listener, nothing happens and function is
     * never called. The defaults are page 0 and sortId "-1".
     */
    internal fun notifyHotKeyAction(
        filterId: String,
        hotWord: String,
        page: Long = 0L,
        floorGroupAlias: String = "",
        source: String? = null,
        sortId: String? = "-1",
        pageType: String? = null,
        pageName: String? = null,
        categoryId: String? = null,
        filterTag: String? = null,
        requestId: String? = null,
        sid: String? = null,
        function: (HotKeyTemplateData, Int) -> Unit
    ) {
        floorListener?.onHotKeyRequest(
            filterId, hotWord, page, floorGroupAlias, source, sortId,
            pageType, pageName, categoryId, filterTag, requestId, sid, function
        )
    }

    /**
     * Makes one event id per call. With no view, it logs one show event for the first hot-word
     * group at order 0, and errors are only printed. With a view, it clears every scroll listener
     * on that view and then logs a show event for each position the tracker reports as visible.
     */
    fun reportHotKeyFloorExposure(view: RecyclerView?, floorBean: FloorBean) {
        val eventId = LogIdProvider.getInstance().newEventId("hotword_floor_nav_btn")
        if (view == null) {
            runCatching {
                val params = LinkedHashMap<String, String?>()
                params["event_type"] = "show"
                params["event_id"] = eventId
                params["page_type"] = getPageTypeBlock()
                params["page_id"] = getSiteIdBlock()
                params["page_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock())
                params["parent_type"] = "floor"
                params["parent_id"] = floorBean.id.toString()
                params["parent_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock())
                params["object_type"] = "hotword_floor_nav_btn"
                params["object_id"] = (floorBean.hot_word?.get(0)?.id ?: 0).toString()
                // The instance id is made only once and stored on the bean, so later click and
                // word events can use it as their parent instance.
                if (floorBean.hot_word?.get(0)?.object_inst_id.isNullOrEmpty()) {
                    floorBean.hot_word?.get(0)?.object_inst_id =
                        LogIdProvider.getInstance().newObjectInstId("hotword_floor_nav_btn")
                }
                params["object_inst_id"] = floorBean.hot_word?.get(0)?.objectInstId
                params["object_order"] = "0"
                MakaLogManagerNew.logNew(params)
            }.onFailure {
                it.printStackTrace()
            }
            return
        }
        // Removes all scroll listeners on the view, including any added by other code, before the
        // tracker binds.
        view.clearOnScrollListeners()
        ExposureTracker.of("hotword_floor_nav_btn").bind(view, object : OnExposureListener {
            override fun onExposure(visible: Boolean, position: Int, firstTime: Boolean) {
                if (!visible) {
                    return
                }
                val params = LinkedHashMap<String, String?>()
                params["event_type"] = "show"
                params["event_id"] = eventId
                params["page_type"] = getPageTypeBlock()
                params["page_id"] = getSiteIdBlock()
                params["page_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock())
                params["parent_type"] = "floor"
                params["parent_id"] = floorBean.id.toString()
                params["parent_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock())
                params["object_type"] = "hotword_floor_nav_btn"
                params["object_id"] = (floorBean.hot_word?.get(position)?.id ?: 0).toString()
                if (floorBean.hot_word?.get(position)?.object_inst_id.isNullOrEmpty()) {
                    floorBean.hot_word?.get(position)?.object_inst_id =
                        LogIdProvider.getInstance().newObjectInstId("hotword_floor_nav_btn")
                }
                params["object_inst_id"] = floorBean.hot_word?.get(position)?.objectInstId
                params["object_order"] = position.toString()
                MakaLogManagerNew.logNew(params)
            }
        })
    }

    /**
     * Does not create an instance id. It sends whatever the exposure path stored on that hot-word
     * group, or null when none was stored.
     */
    fun reportHotKeyFloorClick(view: RecyclerView?, floorBean: FloorBean, index: Int) {
        val eventId = LogIdProvider.getInstance().newEventId("hotword_floor_nav_btn")
        val params = LinkedHashMap<String, String?>()
        params["event_type"] = "click"
        params["event_id"] = eventId
        params["page_type"] = getPageTypeBlock()
        params["page_id"] = getSiteIdBlock()
        params["page_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock())
        params["parent_type"] = "floor"
        params["parent_id"] = floorBean.id.toString()
        params["parent_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock())
        params["object_type"] = "hotword_floor_nav_btn"
        params["object_id"] = (floorBean.hot_word?.get(index)?.id ?: 0).toString()
        params["object_inst_id"] = floorBean.hot_word?.get(index)?.objectInstId
        params["object_order"] = index.toString()
        MakaLogManagerNew.logNew(params)
    }

    /**
     * With no view, it logs one show event per word of the group, all sharing one event id. The
     * parent instance comes from the group's stored id. With a view, the group is read once from
     * the view's HotKeySecondTopAdapter and each visible position is logged.
     */
    fun reportHotWordExposure(view: RecyclerView? = null, bean: HotWordBean? = null) {
        val eventId = LogIdProvider.getInstance().newEventId("hotword_floor_word_btn")
        if (view == null) {
            runCatching {
                if (bean != null) {
                    bean.hot_word_meta?.let { metaList ->
                        for (i in 0 until metaList.size) {
                            val params = LinkedHashMap<String, String?>()
                            params["event_type"] = "show"
                            params["event_id"] = eventId
                            params["page_type"] = getPageTypeBlock()
                            params["page_id"] = getSiteIdBlock()
                            params["page_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock())
                            params["parent_type"] = "hotword_floor_nav_btn"
                            params["parent_id"] = bean.id.toString()
                            params["parent_inst_id"] = bean.objectInstId ?: ""
                            params["object_type"] = "hotword_floor_word_btn"
                            params["object_id"] = metaList[i].filter_id.toString()
                            // As with floor events, a word gets its instance id on its first show
                            // event, and the id is stored on the bean.
                            if (metaList[i]?.object_inst_id.isNullOrEmpty()) {
                                metaList[i]?.object_inst_id =
                                    LogIdProvider.getInstance().newObjectInstId("hotword_floor_word_btn")
                            }
                            params["object_inst_id"] = metaList[i]?.objectInstId ?: ""
                            params["object_order"] = i.toString()
                            MakaLogManagerNew.logNew(params)
                        }
                    }
                }
            }.onFailure {
                it.printStackTrace()
            }
            return
        }
        val hotWordBean = (view.adapter as HotKeySecondTopAdapter?)?.hotWordData
        view.clearOnScrollListeners()
        ExposureTracker.of("hotword_floor_word_btn").bind(view, object : OnExposureListener {
            override fun onExposure(visible: Boolean, position: Int, firstTime: Boolean) {
                if (!visible) {
                    return
                }
                val params = LinkedHashMap<String, String?>()
                params["event_type"] = "show"
                params["event_id"] = eventId
                params["page_type"] = getPageTypeBlock()
                params["page_id"] = getSiteIdBlock()
                params["page_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock())
                params["parent_type"] = "hotword_floor_nav_btn"
                params["parent_id"] = (hotWordBean?.id ?: 0).toString()
                params["parent_inst_id"] = hotWordBean?.objectInstId ?: ""
                params["object_type"] = "hotword_floor_word_btn"
                params["object_id"] = hotWordBean?.hot_word_meta?.get(position)?.id?.toString() ?: ""
                if (hotWordBean?.hot_word_meta?.get(position)?.object_inst_id.isNullOrEmpty()) {
                    hotWordBean?.hot_word_meta?.get(position)?.object_inst_id =
                        LogIdProvider.getInstance().newObjectInstId("hotword_floor_word_btn")
                }
                params["object_inst_id"] = hotWordBean?.hot_word_meta?.get(position)?.objectInstId ?: ""
                params["object_order"] = position.toString()
                MakaLogManagerNew.logNew(params)
            }
        })
    }

    /**
     * A missing group or word sends "0" as object id and instance id. index is the word's position
     * in hot_word_meta.
     */
    fun reportHotWordClick(view: RecyclerView?, bean: HotWordBean?, index: Int) {
        val eventId = LogIdProvider.getInstance().newEventId("hotword_floor_word_btn")
        val params = LinkedHashMap<String, String?>()
        params["event_type"] = "click"
        params["event_id"] = eventId
        params["page_type"] = getPageTypeBlock()
        params["page_id"] = getSiteIdBlock()
        params["page_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock())
        params["parent_type"] = "hotword_floor_nav_btn"
        params["parent_id"] = (bean?.id ?: 0).toString()
        params["parent_inst_id"] = bean?.objectInstId ?: ""
        params["object_type"] = "hotword_floor_word_btn"
        params["object_id"] = bean?.hot_word_meta?.get(index)?.id?.toString() ?: "0"
        params["object_inst_id"] = bean?.hot_word_meta?.get(index)?.objectInstId ?: "0"
        params["object_order"] = index.toString()
        MakaLogManagerNew.logNew(params)
    }

    /**
     * Shared parts are found by id when the holder is made. Views a layout lacks stay null, and
     * binds reach them only through safe calls. Subclasses set childRecyclerView.
     */
    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var childRecyclerView: RecyclerView? = null
        var childContainer: LinearLayout? = itemView.findViewById(R.id.child_recycleView_container)
        var titleView: TextView? = itemView.findViewById(R.id.tv_title)
        var moreView: TextView? = itemView.findViewById(R.id.tv_more)
        var headerLayout: RelativeLayout? = itemView.findViewById(R.id.rl_header)
        var dividerView: View? = itemView.findViewById(R.id.v_block)
        var labelTabLayout: TabLayout? = itemView.findViewById(R.id.tablayout_labels)
    }

    /**
     * Wraps the header container, so exactly one holder shows all header views.
     */
    class HeaderViewHolder(view : View) : RecyclerView.ViewHolder(view) {

    }
    /**
     * Wraps the footer container, so exactly one holder shows all footer views.
     */
    class FooterViewHolder(view : View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * Starts with a horizontal child list. A type 1 bind with layout "3" swaps in a grid, and
     * other layouts swap it back.
     */
    class TemplateViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            childRecyclerView = itemView.findViewById(R.id.rv_floors)
            childContainer?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            childRecyclerView?.isNestedScrollingEnabled = false
            childRecyclerView?.layoutManager = layoutManager
        }
    }

    /**
     * A vertical staggered grid with 3 spans, used for the waterfall floor at the end of the list.
     */
    class TemplateWaterFallViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            childRecyclerView = itemView.findViewById(R.id.rv_floors)
            childContainer?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            childRecyclerView?.isNestedScrollingEnabled = false
            childRecyclerView?.layoutManager = layoutManager
        }
    }

    /**
     * Site floors show their child list as a horizontal strip.
     */
    class TopicViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            childRecyclerView = itemView.findViewById(R.id.rv_floors)
            childContainer?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            childRecyclerView?.isNestedScrollingEnabled = false
            childRecyclerView?.layoutManager = layoutManager
        }
    }

    /**
     * Starts horizontal. The card bind then sets the layout manager again by card count.
     */
    class CardViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            childRecyclerView = itemView.findViewById(R.id.rv_floors)
            childContainer?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            childRecyclerView?.isNestedScrollingEnabled = false
            childRecyclerView?.layoutManager = layoutManager
        }
    }

    /**
     * The programme entry list is vertical, with its own title and container views.
     */
    class ProgrammeEntryFloorViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var programmeEntryContainer : ConstraintLayout ?= null
        var entryTitleView : TextView ?= null
        init {
            childRecyclerView = itemView.findViewById(R.id.rv_list)
            childContainer?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            childRecyclerView?.isNestedScrollingEnabled = false
            childRecyclerView?.layoutManager = layoutManager
            entryTitleView = itemView.findViewById(R.id.tv_entry_title)

            programmeEntryContainer = itemView.findViewById(R.id.cl_programme_entry_floor)
        }
    }

    /**
     * Three image slots, filled in the order left, right top, right bottom.
     */
    class ProgrammeFloorViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var programmeContainer : ConstraintLayout ?= itemView.findViewById(R.id.cl_programme_floor)
        var programmeTitleView : TextView ?= itemView.findViewById(R.id.tv_programme_title)
        var programmeMoreView : TextView ?= itemView.findViewById(R.id.tv_more)
        var leftIconView : ImageView ?= itemView.findViewById(R.id.iv_left_icon)
        var rightTopIconView : ImageView ?= itemView.findViewById(R.id.iv_right_top_icon)
        var rightBottomIconView : ImageView ?= itemView.findViewById(R.id.iv_right_bottom_icon)
    }

    /**
     * Only the child list is found here. The bind sets its layout manager.
     */
    class TitleFloorViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            childRecyclerView = itemView.findViewById(R.id.rv_list)
        }
    }
    /**
     * pageCallback holds the callback registered on the last bind, so the next bind can unregister
     * it.
     */
    class ActivityFloorViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var activityTitleView:TextView?=null
        var activityIndicator: MagicIndicator?=null
        var activityPager: ViewPager2?=null
        var pageCallback: ViewPager2.OnPageChangeCallback? = null
        init {
            childRecyclerView = itemView.findViewById(R.id.rv_list)
            activityTitleView = itemView.findViewById(R.id.tv_title)
            activityIndicator = itemView.findViewById(R.id.mi_indicator)
            activityPager = itemView.findViewById(R.id.vp_viewpager)
        }
    }
    /**
     * The grid's height is fixed to parentMeasureHeight once, when the holder is made, and later
     * binds do not change it. moreView is found again by the same id the base class uses.
     */
    class HotKeyFloorViewHolder(itemView: View, var parentMeasureHeight: Int) : BaseViewHolder(itemView) {
        var appBar : AppBarLayout ?= null
        var hotTitleView:TextView?=null
        var hotIndicatorRecycler: RecyclerView?=null
        var secondaryIndicatorList : RecyclerView ?= null
        var sceneView:TextView?=null
        var tradeView : TextView ?= null
        var styleColorView : TextView ?= null
        var categorySortView : TextView ?= null
        var thirdTopContainer : LinearLayout ?= null
        var moreContainer : ConstraintLayout ?= null
        var topMoreContainer : ConstraintLayout ?= null
        var indicatorRightIcon : ImageView ?= null
        var topSelectorContainer : LinearLayout ?= null
        var horizontalScrollView : HorizontalScrollView ?= null
        var flowTabLayout : FlowTabLayout ?= null
        var singleRecyclerView : RecyclerView ?= null
        var containerScrollView : TouchScrollView ?= null
        var alphaContainer : ConstraintLayout ?= null
        var selectorDownIcon : ImageView ?= null
        init {
            childRecyclerView = itemView.findViewById(R.id.rv_list)
            childRecyclerView?.run {
                val layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                setLayoutManager(layoutManager)
            }
            childRecyclerView?.layoutParams?.height = parentMeasureHeight

            hotTitleView = itemView.findViewById(R.id.tv_title)
            moreView = itemView.findViewById(R.id.tv_more)
            hotIndicatorRecycler = itemView.findViewById(R.id.mi_indicator)
            secondaryIndicatorList = itemView.findViewById(R.id.rl_indicator)
            sceneView = itemView.findViewById(R.id.tv_scene)
            tradeView = itemView.findViewById(R.id.tv_trade)
            styleColorView = itemView.findViewById(R.id.tv_style_color)
            categorySortView = itemView.findViewById(R.id.tv_category_sort)

            thirdTopContainer = itemView.findViewById(R.id.ll_third_top_container)
            moreContainer = itemView.findViewById(R.id.cl_more_container)
            topMoreContainer = itemView.findViewById(R.id.cl_top_more_container)
            indicatorRightIcon = itemView.findViewById(R.id.mi_indicator_right)
            topSelectorContainer = itemView.findViewById(R.id.ll_top_selector)
            horizontalScrollView = itemView.findViewById(R.id.hs_scrollview)
            flowTabLayout = itemView.findViewById(R.id.flowtab)
            singleRecyclerView = itemView.findViewById(R.id.rv_list_single)
            containerScrollView = itemView.findViewById(R.id.sv_container)
            alphaContainer = itemView.findViewById(R.id.cl_alpha_container)
            selectorDownIcon = itemView.findViewById(R.id.hotkey_selector_down)
        }
    }

    /**
     * Every posIndex and pos that this adapter passes has the header offset already removed.
     */
    interface FloorActionListener {
        fun onProjectClick(
            posFloor: Int,
            posProject: Int,
            floor: FloorBean
        )
        fun onTagProjectClick(
            posFloor: Int,
            posProject: Int,
            tag: TagBean,
            position: Int,
            type: Int,
            alias: String
        )
        fun onFloorClick(pos:Int,item: FloorBean)
        fun onTagSelected(pos: Int, tag: TagBean, floor: FloorBean)

        fun onTemplateClick(
            floorType: Int,
            floorName: String?,
            floorGroupAlias: String?,
            id: String?,
            item: TemplateBean,
            posIndex: Int,
            posTemplate: Int,
        )

        fun onFloorMoreClick(floorName: String?, floorType: Int,floorSortIndex : String?,posIndex: Int)

        /**
         * In this adapter every request passes an empty callback, so results must reach the screen
         * some other way.
         */
        fun onHotKeyRequest(
            filterId: String,
            hotWord: String,
            page: Long,
            floorGroupAlias: String,
            source: String?,
            sortId: String?,
            pageType: String?,
            pageName: String?,
            categoryId: String?,
            filterTag: String?,
            requestId: String?,
            sid: String?,
            callback: (HotKeyTemplateData, Int) -> Unit
        )

        /**
         * Only programme entry floors pass a redirectInfo. Other callers leave it null.
         */
        fun onMoreClick(presentId: String?, floorType: String?,url: String?, posIndex: Int,redirectInfo: RedirectInfoBean? = null)
        fun onSiteClick(
            floorName: String?,
            floorGroupAlias: String?,
            id: String?,
            item: SiteBean,
            posIndex: Int,
            posSub: Int,
        )

        fun onWebCardClick(
            floorName: String?,
            floorGroupAlias: String?,
            id: String?,
            item: WebCardBean,
            posIndex: Int,
            posSub: Int,
        )

        /**
         * The callback calls RecyclerView notify and adapter methods, so it must run on the main
         * thread. In tag tabs it replaces the floor's templates. In waterfall paging, an empty
         * list ends paging.
         */
        fun onLoadTemplates(
            callback: (ArrayList<TemplateBean>) -> Unit,
            posIndex: Int,
            floorGroupAlias: String?,
            keyword: String?,
            filterTag: String?,
        )

        fun onFloorExposed(pos:Int,item: FloorBean)
        /**
         * Called at most once each time loadingMore goes from false to true.
         */
        fun onLoadMore()
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
    }

    private fun isFloorHidden(type: Int): Boolean {
        return false
    }
}
