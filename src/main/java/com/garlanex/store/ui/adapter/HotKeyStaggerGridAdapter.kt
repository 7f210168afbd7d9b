/*
 * Shows search results for a hot-key filter as a staggered grid of template cards, with an
 * optional loading footer. It pages its data in through replaceItems and appendItems, and it asks
 * for more through loadMore when scrolling stops near the end. Each card's image size comes from
 * the item's width-to-height ratio and is requested at a matching size. The load itself is posted
 * to a private HandlerThread, and replaceItems clears that thread's queue. Exposure and click
 * events are logged with the page and parent ids supplied by the constructor lambdas, and clicks
 * are also copied into RefTracker.
 */
package com.garlanex.store.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.ExposureTracker as ExposureHelper
import com.common.base.utils.ExposureCallback as OnExposureListener
import com.garlanex.store.R
import com.garlanex.store.data.TemplateBean
import com.garlanex.store.utils.ClickUtils

import java.math.BigDecimal

import kotlin.LazyThreadSafetyMode

/**
 * The constructor lambdas are read on every logged event, not once, so the ids they return can
 * change while the list is shown.
 */
@Suppress("DEPRECATION")
class HotKeyStaggerGridAdapter(
    val context: Context,
    val clickListener: (TemplateBean, Int) -> Unit,
    val loadMore: () -> Unit,
    val getPageTypeBlock: () -> String,
    val getSiteIdBlock: () -> String,
    val getParentId: () -> String,
    val getParentInsId: () -> String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TYPE_FOOT marks the single extra row that getItemCount adds while hasMore is true.
     */
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_FOOT = 1
    }

    /**
     * getItemId returns the position itself, so an id follows a position and not a template.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * The provider is looked up through the router on first use. LazyThreadSafetyMode.NONE adds no
     * locking, so the first access must happen on one thread; here it is read only from
     * onBindViewHolder.
     */
    private val jumpProvider : JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    /**
     * This is a worker thread for posting image loads, so they leave the bind call.
     */
    private val handlerThread = HandlerThread("hotkey")

    /**
     * This init block must come before the handler property: Kotlin runs initializers in order of
     * declaration, and Handler needs the looper of a thread that has already been started. If the
     * context is not a LifecycleOwner, no observer is added and nothing here quits the thread.
     */
    init {
        handlerThread.start()
        // The thread ends with the screen that shows the list.
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) handlerThread.quit()
        })
    }

    /**
     * Each Runnable posted here runs in turn on the worker thread, in the order it was posted.
     */
    private val handler = Handler(handlerThread.looper)

    /**
     * Starts as true, so the footer row is counted before the first page arrives.
     */
    private var hasMore = true

    /**
     * This list backs every adapter position below items.size. The footer is not stored in it.
     */
    private var items = ArrayList<TemplateBean>()

    /**
     * Copied into each clicked item's filer_name just before clickListener runs.
     */
    private var filterName: String = ""

    fun setFilterName(n: String) {
        filterName = n
    }

    fun getDataSize() : Int {
        return items.size
    }

    /**
     * While more pages may follow, one footer row is added. For example, 20 items with hasMore
     * true gives a count of 21.
     */
    override fun getItemCount(): Int {
        if (!hasMore) {
            return items.size
        }
        return items.size + 1
    }

    /**
     * When hasMore is true, only the position equal to items.size reaches the footer branch. Once
     * hasMore is false, every position is an item.
     */
    override fun getItemViewType(position: Int): Int {
        if (!hasMore) {
            return TYPE_ITEM
        }
        if (position >= items.size) {
            return TYPE_FOOT
        }
        return TYPE_ITEM
    }

    /**
     * Each side of each cell gets this offset, so two neighbouring cells are separated by twice
     * its value.
     */
    private val itemHorizontalSpacing : Int = context.resources.getDimensionPixelOffset(R.dimen.sw_px_4)
    private val itemBottomSpacing : Int = context.resources.getDimensionPixelOffset(R.dimen.sw_px_8)

    /**
     * Sets the horizontal spacing and reports scroll progress on every redraw through onDrawOver.
     */
    val itemDecoration : RecyclerView.ItemDecoration =
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                val position = parent.getChildAdapterPosition(view)

                // Only left and right offsets are set here. The top and bottom are left to the
                // item layout and to the padding set in onBindViewHolder.
                outRect.right = itemHorizontalSpacing

                outRect.left = itemHorizontalSpacing
            }

            // Runs after every draw, so scrollListener receives a value on each frame, not only
            // when a scroll event occurs.
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(c, parent, state)
                val firstChild = parent.getChildAt(0)
                val position = (firstChild?.layoutParams as RecyclerView.LayoutParams?)?.viewAdapterPosition
                // This finds the view for adapter position 0, whichever child is drawn first. It
                // is null once that row has been scrolled out and recycled.
                val firstHolder = (parent.layoutManager)?.findViewByPosition(0)
                val rect = Rect()
                firstHolder?.getLocalVisibleRect(rect)
                // The result is the number of pixels of row 0 that are hidden. For example, a 600
                // px row with 450 px visible gives 150. Int.MAX_VALUE means row 0 is not laid out,
                // which callers can read as scrolled far past the top.
                scrollOffset = if (firstHolder != null) {
                    firstHolder.measuredHeight - rect.height()
                } else {
                    Int.MAX_VALUE
                }
                scrollListener?.invoke(scrollOffset)
            }
        }

    /**
     * Set when loadMore fires and cleared only by appendItems, so one request is outstanding at a
     * time.
     */
    var isLoading = false

    /**
     * Attaching adds the decoration and a scroll listener that triggers paging and pauses Glide.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The count check keeps a second attach from adding a second decoration. It also skips
        // this decoration if the RecyclerView already has any other.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(itemDecoration)
        }

        // A listener is added on every attach, with no check for one added earlier.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val firstHolder = recyclerView.getChildAt(0)
                val position = (firstHolder?.layoutParams as RecyclerView.LayoutParams?)?.viewAdapterPosition?:0
                // Paging is checked only when scrolling stops. With 100 rows and the first visible
                // child at position 71, 71 > 70 triggers loadMore. With fewer than 40 rows, any
                // stop triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isLoading && (itemCount < 40 || position > itemCount * 0.7)) {
                        loadMore.invoke()
                        isLoading = true
                    }
                }
                // The destroyed check is placed after the paging step, so loadMore can still fire.
                // It protects only the Glide calls, which are paused while dragging or settling
                // and resumed at rest.
                if(context is Activity) {
                    if (context.isDestroyed)
                        return
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> Glide.with(context).pauseRequests()
                        RecyclerView.SCROLL_STATE_SETTLING -> Glide.with(context).pauseRequests()
                        RecyclerView.SCROLL_STATE_IDLE -> Glide.with(context).resumeRequests()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Item holders get their size, image, label and click handling. A footer holder only reveals
     * its loading view.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = items[position]
            holder.apply {
                // The first three positions get extra top and bottom padding on the card's parent.
                // The padding is not reset for later positions that reuse the holder.
                if(position < 3){
                    (cardView?.parent as ConstraintLayout).setPadding(0,context.resources.getDimensionPixelOffset(R.dimen.sw_px_4),0,context.resources.getDimensionPixelOffset(R.dimen.sw_px_8))
                }

                //对应View高度
                val height = if(item.height == 0 ) itemWidth.toFloat() / tallHeight else (item.width.toFloat() / item.height.toFloat() )
                // This value is width divided by height. If the item has no height, the ratio
                // falls back to itemWidth/tallHeight, about 109/193.81 ≈ 0.56.
                val f = height.toDouble()
                // scale  参考图/参考图的最低高宽
                var scale = 0f
                var referenceWidth = 0
                var height813Reference = 0
                // Each branch sets a reference width and height whose ratio becomes scale, so the
                // card height is itemWidth * scale.
                when {
                    // For a ratio above 0.5 the card keeps the item's own shape. For example, a
                    // ratio of 0.75 gives scale ≈ 1/0.75 ≈ 1.33, and the 0.56 fallback gives a
                    // height close to tallHeight.
                    f > 0.5 -> {
                        referenceWidth = ConvertUtils.dp2px(109.0F)
                        height813Reference = (referenceWidth / height).toInt()
                    }
                    // Ratios from just above 0.4 up to 0.5 are capped at a fixed scale of about
                    // 218/109 = 2, so a 357 px-wide card is about 714 px tall.
                    f > 0.4 && f <= 0.5 -> {
                        referenceWidth = ConvertUtils.dp2px(109.0F)
                        height813Reference = ConvertUtils.dp2px(218.0F)
                    }
                    else -> {
                        referenceWidth = ConvertUtils.dp2px(109.0F)
                        height813Reference = ConvertUtils.dp2px(272.0F)
                    }
                }
                // Both reference values come from dp2px, so the scale can differ slightly from the
                // dp ratio because of integer rounding.
                scale = height813Reference / referenceWidth.toFloat()
                val picWidth = itemWidth
                // The ImageView gets the full cell width and the scaled height before any image
                // arrives, so the placeholder already fills the final size.
                val finalHeight = itemWidth * scale
                holder.imageView?.layoutParams?.width = picWidth
                holder.imageView?.layoutParams?.height = finalHeight.toInt()


                //对应ImageView Size
                val width200 = if (picWidth >= 200) (picWidth * 0.7F).toInt() else 200
                // The requested width is 70% of picWidth at 200 px and above, otherwise 200. For
                // example, picWidth 357 gives 249, and the crop height at scale 2 is 249 * 2 =
                // 498.
                var imageUrl = ""
                val isGif = item.preview_img.contains(".gif")
                // For a URL containing ".gif", the existing query is kept and only a resize
                // parameter is appended, at 0.7 of the width (249 becomes 174). No crop or
                // rounding is requested.
                if (isGif) {
                    imageUrl += item.preview_img
                    imageUrl += (if (item.preview_img.contains("?")) "&" else "?") + "x-oss-process=image/resize,w_" + (width200 * 0.7F).toInt()
                } else {
                    // For other images, any existing query is removed, then resize, crop to the
                    // card's height ratio, and rounded corners are requested together.
                    if (item.preview_img.contains("?")) {
                        val indexOf = item.preview_img.indexOf("?")
                        imageUrl = item.preview_img.substring(0, indexOf)
                        imageUrl += "?x-oss-process=image/resize,w_$width200/crop,h_" + (width200 * height813Reference / referenceWidth.toFloat()).toInt() + "/rounded-corners,r_10"
                    } else {
                        imageUrl += item.preview_img
                        imageUrl += "?x-oss-process=image/resize,w_$width200/crop,h_" + (width200 * height813Reference / referenceWidth.toFloat()).toInt() + "/rounded-corners,r_10"
                    }
                }

                // The lambda holds the request for the current item, and the Target it creates is
                // stored in holder.imageTarget so onViewRecycled can clear it.
                val loadImage = { view: ImageView? ->
                    view?.apply {
                        // GIFs are decoded into a separate target and then handed to the
                        // ImageView. Still images go to a target that sets the drawable directly.
                        holder.imageTarget = if (isGif) {
                            Glide.with(this@HotKeyStaggerGridAdapter.context).asGif()
                                .load(imageUrl).listener(object : RequestListener<GifDrawable> {
                                    override fun onResourceReady(
                                        resource: GifDrawable?,
                                        model: Any?,
                                        target: Target<GifDrawable>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        resource?.apply {
                                            // Each GIF plays twice. Returning false lets Glide go
                                            // on to deliver the resource to the target.
                                            setLoopCount(2)
                                        }
                                        return false
                                    }

                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<GifDrawable>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }
                                }) .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.store_img_template_placeholder).error(R.mipmap.store_img_template_placeholder).centerCrop().into(object : SimpleTarget<GifDrawable>() {
                                    // A second Glide load puts the decoded GifDrawable into the
                                    // ImageView and sets its size again. Any exception here is
                                    // swallowed by runCatching.
                                    override fun onResourceReady(
                                        resource: GifDrawable,
                                        transition: Transition<in GifDrawable>?
                                    ) {
                                        runCatching {
                                            Glide.with(this@HotKeyStaggerGridAdapter.context).load(resource).centerCrop().into(this@apply)
                                            this@apply.layoutParams?.width = picWidth
                                            this@apply.layoutParams?.height = finalHeight.toInt()
                                        }
                                    }
                                })
                        } else {
                            // Both branches skip the memory cache and cache every variant on disk,
                            // so a rebind reads from disk, not from memory.
                            Glide.with(this@HotKeyStaggerGridAdapter.context).asDrawable().load(imageUrl)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.mipmap.store_img_template_placeholder)
                                .error(R.mipmap.store_img_template_placeholder).apply(RequestOptions().apply{
                                    // RGB_565 decoding is requested, with no alpha channel, for
                                    // still images.
                                    format(DecodeFormat.PREFER_RGB_565)
                                }).centerCrop().into(object : SimpleTarget<Drawable>() {
                                    override fun onResourceReady(
                                        resource: Drawable,
                                        transition: Transition<in Drawable>?
                                    ) {
                                        setImageDrawable(resource)
                                    }
                                })
                        }
                    }
                }

                // The load is queued on the worker thread. Posts still pending are dropped by
                // replaceItems.
                handler.post {
                    loadImage.invoke(imageView)
                }

                var isFree = false
                // compareTo is used because BigDecimal.equals also compares scale, and 0.00 would
                // not equal ZERO.
                val isPriceZero = item.price.compareTo(BigDecimal.ZERO) == 0
                // Only free_template type 1 counts as free, and only when isTablet() is true. A
                // null free_template leaves isFree false.
                item.free_template?.let {
                    isFree =
                        (it.type == 1 && jumpProvider.isTablet())

                }

                // A zero price takes priority over the free-template label. Both labels show only
                // when isTablet() is true; otherwise the label is hidden.
                if (isPriceZero && jumpProvider.isTablet()) {
                    vipView?.visibility = View.VISIBLE
                    vipView?.text = "免费"
                } else if (isFree) {
                    vipView?.visibility = View.VISIBLE
                    vipView?.text = "可免费解锁"
                } else {
                    vipView?.visibility = View.GONE
                }

                specView?.text = item.spec_name

            }
            // The listener captures the position from bind time, which is used both for logging
            // and for clickListener.
            holder.itemView.setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                // The current filter name is written into the item itself, so it reaches
                // clickListener along with the item.
                item.filer_name = filterName
                trackClick(position)
                clickListener.invoke(item, position)
            }
        } else if (holder is FootHolder) {
            // FootHolder hides this container when it is created, so the loading indicator appears
            // only once a footer is bound.
            holder.loadingContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Item holders get the parent's inner width, without its padding, to size three cells. The
     * footer gets the full measured width.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            return ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.store_hot_key_stagger_grid_item, parent, false), parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
            )
        } else {
            return FootHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.recycler_load_more_view, parent, false),
                parent.getMeasuredWidth()
            )
        }
    }

    /**
     * In a staggered grid only the footer spans every column. Item holders keep their
     * single-column layout params.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams
        if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
            val isFooter = holder is FootHolder
            if (isFooter) {
                //占满全行
                (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan =
                    true
            }
        }
    }

    /**
     * This clears the image, the request on the view, and the separate target, so a late result
     * does not land on a reused holder. Any failure is ignored.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        runCatching {
            if(holder is ViewHolder){
                holder.imageView?.let {
                    it.setImageDrawable(null)
                    Glide.with(context).clear(it)
                    Glide.with(context).clear(holder.imageTarget)
                }
            }
        }
    }

    /**
     * Logs a show event for each item that becomes visible, using the same field set as
     * trackClick.
     */
    fun trackExposure(recyclerView: RecyclerView){
        ExposureHelper.of("template").bind(recyclerView, object : OnExposureListener {
            override fun onExposure(visible: Boolean, index: Int, visibleRateFloat: Boolean) {
                // Only items coming into view are logged. Indices beyond the list, such as the
                // footer row, are ignored.
                if(!visible || items.size == 0 ) return
                if(index >= items.size){
                    return
                }
                // Errors while building or sending the event are printed, not thrown, so the
                // tracker keeps running.
                runCatching {
                    val eventMap = linkedMapOf<String, String?>()
                    eventMap["event_type"] = "show"
                    eventMap["event_id"] = items[index].eventId
                    eventMap["page_type"] = getPageTypeBlock.invoke()
                    eventMap["page_id"] = getSiteIdBlock.invoke()
                    eventMap["page_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock.invoke())
                    eventMap["parent_type"] = "hotword_floor_word_btn"
                    eventMap["parent_id"] = getParentId.invoke().toString()
                    eventMap["parent_inst_id"] = getParentInsId.invoke().toString()
                    eventMap["object_type"] = "template"
                    eventMap["object_id"] = items[index].template_id.toString()
                    // An instance id is created only the first time an item is shown. Later
                    // exposures reuse the value stored on the item.
                    if(items[index].object_inst_id.isNullOrEmpty()){
                        items[index].object_inst_id = LogIdProvider.getInstance().createInstId("template")
                    }
                    eventMap["object_inst_id"] = items[index].objectInstId
                    eventMap["object_order"] = index.toString()
                    MakaLogManagerNew.logNew(eventMap)
                }.exceptionOrNull()?.printStackTrace()
            }
        })
    }

    /**
     * There is no range check here, unlike exposure, so index must be a valid item position;
     * onBindViewHolder passes its bound position.
     */
    fun trackClick(index: Int){
        val eventMap = linkedMapOf<String, String?>()
        eventMap["event_type"] = "click"
        eventMap["event_id"] = items[index].eventId
        eventMap["page_type"] = getPageTypeBlock.invoke()
        eventMap["page_id"] = getSiteIdBlock.invoke()
        eventMap["page_inst_id"] = LogIdProvider.getInstance().getPageInstId(getPageTypeBlock.invoke())
        eventMap["parent_type"] = "hotword_floor_word_btn"
        eventMap["parent_id"] = getParentId.invoke().toString()
        eventMap["parent_inst_id"] = getParentInsId.invoke().toString()
        eventMap["object_type"] = "template"
        eventMap["object_id"] = items[index].template_id.toString()
        eventMap["object_inst_id"] = items[index].objectInstId
        eventMap["object_order"] = index.toString()
        MakaLogManagerNew.logNew(eventMap)
        // The click's page and object fields are copied into RefTracker after the event is logged.
        RefTracker.setPageType(eventMap["page_type"])
        RefTracker.setPageId(eventMap["page_id"])
        RefTracker.setObjectType(eventMap["object_type"])
        RefTracker.setObjectId(eventMap["object_id"])
        RefTracker.setPageInstId(eventMap["page_inst_id"])
        RefTracker.setObjectInstId(eventMap["object_inst_id"])
        RefTracker.setEventId(eventMap["event_id"])
    }

    /**
     * Holds the size of the last list passed to replaceItems. appendItems does not change it.
     */
    var rowCount = 0
    /**
     * The data is replaced without calling notify, so the caller must refresh the adapter.
     * isLoading is left unchanged.
     */
    fun replaceItems(rows: List<TemplateBean>) {
        items.clear()
        items.addAll(rows)
        // Pending image loads for the old rows are dropped before any new bind posts its own.
        handler.removeCallbacksAndMessages(null)
        rowCount = rows.size
        // A page without rows means no more pages, so the loading footer goes away.
        hasMore = rows.isNotEmpty()
    }

    /**
     * An empty page ends paging and removes the footer row. Any page clears isLoading so the next
     * idle scroll can request more. No notify call is made here.
     */
    fun appendItems(rows: List<TemplateBean>) {
        items.addAll(rows)
        hasMore = rows.isNotEmpty()
        isLoading = false
    }

    /**
     * Called from onDrawOver with the hidden height of row 0, or Int.MAX_VALUE.
     */
    var scrollListener:((Int) -> Unit)? = null

    /**
     * Holds the last value computed in onDrawOver, which is also the value passed to
     * scrollListener.
     */
    var scrollOffset = 0

    /**
     * Ids equal positions, so rows shifted by an insertion keep the ids of their old positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Cell sizes are computed once from the parent width passed in at creation, not at each bind.
     */
    inner class ViewHolder(view: View, parentWidth : Int) : RecyclerView.ViewHolder(view) {

        var width = parentWidth
        /**
         * For example, a 1080 px parent with 4 px spacing gives (1080 - 8) / 3 = 357.
         */
        var itemWidth = (width - itemHorizontalSpacing * 2) / 3
        /**
         * tallHeight is used only by the zero-height fallback in onBindViewHolder, where it yields
         * a ratio of about 0.56.
         */
        var tallHeight  = (itemWidth * 193.81F  /  109F ).toInt()
        var shortHeight = (itemWidth * 154F   /  109F ).toInt()



        var cardView : CardView? = null
        var imageView : ImageView? = null
        // The load of the bound item goes to a target of its own, not to imageView, so it is
        // kept here for onViewRecycled to cancel.
        @Volatile var imageTarget : Target<*>? = null
        var specView : TextView? = null
        var vipView : TextView? = null
        init {
            cardView = view.findViewById(R.id.cv_container)
            imageView = view.findViewById(R.id.iv_image)
            specView = view.findViewById(R.id.tv_spec)
            vipView = view.findViewById(R.id.tv_vip)
        }
    }

    /**
     * The footer shows only the loading view. The no-more and error views are hidden at creation
     * and never shown by this adapter.
     */
    inner class FootHolder(view: View,parentWidth: Int) : RecyclerView.ViewHolder(view) {

        var width = parentWidth

        var loadingContainer : LinearLayout? = null
        var loadingProgress : ProgressBar? = null
        var loadingText : TextView? = null

        init {
            view.findViewById<TextView>(R.id.tv_no_more).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_more_error).visibility = View.GONE

            loadingContainer = view.findViewById(R.id.load_more_loading_view)
            loadingProgress = view.findViewById(R.id.loading_progress)
            loadingText = view.findViewById(R.id.loading_text)

            // The container stays hidden until onBindViewHolder shows it for the footer position.
            loadingContainer?.visibility = View.GONE
        }
    }

}
