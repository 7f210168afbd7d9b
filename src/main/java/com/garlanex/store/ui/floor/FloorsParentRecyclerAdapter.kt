/*
 * Shows a vertical list of store floors with an optional header row and an optional footer row,
 * each of which may hold several views. Adapter positions are offset by getHeaderCount(), which is
 * 0 or 1, so floor index = position - header count. Each floor row shows a title, a "more" link
 * and a horizontal nested list of its templates drawn by FloorsChildRecyclerAdapter. All nested
 * lists share the RecycledViewPool passed in. Clicks go to FloorClickListener with floor indexes,
 * and the nested list pauses image loading while a fling settles.
 */
package com.garlanex.store.ui.floor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.common.base.utils.ActivityChecker
import com.garlanex.store.R
import com.garlanex.store.data.FloorModel
import com.garlanex.store.data.Template

@SuppressLint("NotifyDataSetChanged")
class FloorsParentRecyclerAdapter(
    private val context: Context,
    var floors: List<FloorModel>,
    private val recycledViewPool: RecyclerView.RecycledViewPool,
    private val source: String = "main"
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built on first need and then reused. All of its child views together form a single adapter
     * row.
     */
    private var headerContainer: LinearLayout? = null
    private var footerContainer: LinearLayout? = null
    var listener: FloorClickListener? = null
    /**
     * For example, a header holding two views, five floors and no footer gives 1 + 5 + 0 = 6.
     */
    override fun getItemCount(): Int {
        return getHeaderCount() + floors.size + getFooterCount()
    }

    /**
     * With a header, five floors and a footer, position 0 is the header, positions 1 to 5 are
     * floors, and position 6 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER
        }
        return TYPE_NORMAL
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                // The same container object backs every header holder. It is detached from any
                // former parent first, because a view can have only one parent.
                if (headerContainer?.parent is ViewGroup) {
                    (headerContainer?.parent as? ViewGroup)?.removeView(headerContainer)
                }
                ensureHeaderContainer()
                HeaderViewHolder(headerContainer!!)
            }

            TYPE_FOOTER -> {
                if (footerContainer?.parent is ViewGroup) {
                    (footerContainer?.parent as? ViewGroup)?.removeView(footerContainer)
                }
                ensureFooterContainer()
                FooterViewHolder(footerContainer!!)
            }

            TYPE_TOPIC -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.store_recycler_item_parent_topic_floor, parent, false)
                FeatureTopicViewHolder(itemView)
            }

            else -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.store_recycler_item_parent_floor, parent, false)
                FeaturedViewHolder(itemView, recycledViewPool)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer rows need no binding, since their containers already hold their
        // content. Only floor rows are filled in here.
        if (holder !is FeaturedViewHolder) return

        // The first floor after any header gets the smaller sw_px_18 top margin; the others get
        // sw_px_28. With a header, position 1 maps to floor 0 and takes the smaller margin.
        val floorMargin = if (position - getHeaderCount() == 0) {
            context.resources.getDimensionPixelSize(R.dimen.sw_px_18)
        } else {
            context.resources.getDimensionPixelSize(R.dimen.sw_px_28)
        }
        (holder.headerLayout.layoutParams as? LinearLayout.LayoutParams)?.topMargin = floorMargin

        // Position 3 with a header present reads floors[2].
        val floorModel = floors[position - getHeaderCount()]

        holder.titleView.text = floorModel.name
        holder.titleView.typeface = Typeface.DEFAULT_BOLD
        // Reports the floor index, not the adapter position, so listeners never see the header
        // offset.
        holder.moreView.setOnClickListener {
            listener?.onFloorClick(
                floorModel.name,
                floorModel.jumpUrl,
                position - getHeaderCount()
            )
        }
        val templates = floorModel.templates
        // A floor without templates hides the row's list, so a reused row does not keep showing
        // the former floor's templates under this title.
        holder.floorsRecycler.visibility = if (templates.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (templates.isNullOrEmpty()) return

        // The nested adapter is built once per holder. Later binds of a recycled holder swap in the
        // new templates and this bind's listener, so clicks report the floor the row shows now.
        val childListener = object : FloorsChildRecyclerAdapter.OnTemplateClickListener {
            override fun onTemplateClick(template: Template, templatePosition: Int) {
                listener?.onTemplateClick(
                    floorModel.name,
                    template,
                    position - getHeaderCount(),
                    templatePosition
                )
            }

            override fun onFooterClick() {
                listener?.onFloorClick(
                    floorModel.name,
                    floorModel.jumpUrl,
                    position - getHeaderCount()
                )
            }
        }
        // Runs only on the first bind of this holder. The scroll listener and the trailing footer
        // are attached once and stay with the holder when it is recycled.
        if (holder.floorsRecycler.adapter == null) {
            val floorsChildRecyclerAdapter = FloorsChildRecyclerAdapter(context, templates)
            floorsChildRecyclerAdapter.listener = childListener
            holder.floorsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // RecyclerView has three scroll states. Idle and dragging resume image
                    // loading; the remaining one, settling during a fling, pauses it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // 滚动停止或拖动时，继续加载图片，恢复图片加载
                        floorsChildRecyclerAdapter.setImagesPaused(false)
                        // Glide is resumed only while ActivityChecker reports the context valid,
                        // and only if its requests are currently paused.
                        if (ActivityChecker.isActivityValid(context)) {
                            if (Glide.with(context).isPaused) {
                                Glide.with(context).resumeRequests()
                            }
                        }
                    } else {
                        // 滚动过程中暂停图片加载
                        floorsChildRecyclerAdapter.setImagesPaused(true)
                    }
                }
            })


            // Inflated without a parent, so the layout parameters are set explicitly below:
            // sw_px_48 wide and the full height of the nested row.
            val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_child_floor_footer, null)
            // 可以设置一些布局参数
            val params = LinearLayout.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.sw_px_48),
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            view.layoutParams = params

            // Added before the adapter is attached, so the footer appears after the last template
            // on the first layout.
            floorsChildRecyclerAdapter.addFooterView(view)

            holder.floorsRecycler.adapter = floorsChildRecyclerAdapter
        } else {
            (holder.floorsRecycler.adapter as FloorsChildRecyclerAdapter).setTemplates(templates)
            (holder.floorsRecycler.adapter as FloorsChildRecyclerAdapter).listener = childListener
        }
    }

    fun addFooterView(footer: View){
        addFooterView(footer, -1)
    }

    fun addHeaderView(header: View){
        addHeaderView(header, -1)
    }

    /**
     * Replaces the list reference and redraws every row, with no per-item diff.
     */
    fun updateFloors(floorModels: List<FloorModel>){
        floors = floorModels
        notifyDataSetChanged()
    }

    /**
     * An index that is negative or greater than the child count appends instead. For example,
     * index 5 with two children becomes 2.
     */
    fun addFooterView(footer: View, index: Int) {
        ensureFooterContainer()
        val childCount = footerContainer!!.childCount
        val actualIndex = if (index < 0 || index > childCount) childCount else index
        footerContainer!!.addView(footer, actualIndex)
        // Only the first view creates the footer row; later views enlarge the existing row. At
        // this point itemCount already includes the footer, so itemCount - 1 is its position.
        if (footerContainer!!.childCount == 1) {
            // Any exception from the notify call is printed and dropped, and the view stays in the
            // container either way.
            try {
                notifyItemInserted(itemCount - 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun addHeaderView(header: View, index: Int) {
        ensureHeaderContainer()
        val childCount = headerContainer!!.childCount
        val actualIndex = if (index < 0 || index > childCount) childCount else index
        headerContainer!!.addView(header, actualIndex)
        // Inserting the header at position 0 shifts every floor's adapter position up by one.
        if (headerContainer!!.childCount == 1) {
            notifyItemInserted(0)
        }
    }

    fun clearFooterViews() {
        if (getFooterCount() == 0) return
        // The container is kept but emptied, so getFooterCount() drops to 0.
        footerContainer?.removeAllViews()
        // A full refresh, so a footer added back before the next layout reuses the footer holder.
        notifyDataSetChanged()
    }

    fun clearHeaderViews() {
        if (getHeaderCount() == 0) return
        headerContainer?.removeAllViews()
        // A full refresh, so a header added back before the next layout reuses the header holder.
        notifyDataSetChanged()
    }

    /**
     * The container becomes a holder's itemView directly, so it carries RecyclerView.LayoutParams:
     * full width and wrapping its content.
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
     * Returns 1 whenever the container has any child, however many it has.
     */
    fun getHeaderCount(): Int {
        return if (headerContainer == null || headerContainer!!.childCount == 0) 0 else 1
    }

    fun getFooterCount(): Int {
        return if (footerContainer == null || footerContainer!!.childCount == 0) 0 else 1
    }

    private fun isHeaderPosition(position: Int): Boolean = position < getHeaderCount()

    /**
     * Every position past the last floor counts as the footer.
     */
    private fun isFooterPosition(position: Int): Boolean = position >= getHeaderCount() + floors.size

    /**
     * All positions passed here are floor indexes with the header excluded. childPosition comes
     * from the nested template list.
     */
    interface FloorClickListener {
        fun onFloorClick(floorName: String, jumpUrl: String, position: Int)
        fun onTemplateClick(
            floorName: String,
            template: Template,
            parentPosition: Int,
            childPosition: Int
        )
    }

    class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    class FooterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Binds the views of one floor row and sets up its horizontal template list, which draws item
     * views from the pool shared by all floor rows.
     */
    class FeaturedViewHolder(itemView: View, recycledViewPool: RecyclerView.RecycledViewPool) :
        RecyclerView.ViewHolder(itemView) {
        var titleView: TextView
        var moreView: TextView
        var headerLayout: RelativeLayout
        var floorsRecycler: RecyclerView

        init {
            titleView = itemView.findViewById(R.id.tv_title)
            moreView = itemView.findViewById(R.id.tv_more)
            headerLayout = itemView.findViewById(R.id.rl_header)
            floorsRecycler = itemView.findViewById(R.id.rv_floors)
            // Auto-measure lets the nested list size its height to its items. Refusing vertical
            // scrolling leaves vertical gestures to the outer list.
            val layoutManager = object : LinearLayoutManager(
                itemView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            ) {
                override fun isAutoMeasureEnabled(): Boolean {
                    return true
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // When the nested list is detached from the window, its item views return to the
            // shared pool for other floor rows to reuse.
            layoutManager.setRecycleChildrenOnDetach(true)
            floorsRecycler.setNestedScrollingEnabled(false)
            floorsRecycler.setLayoutManager(layoutManager)
            floorsRecycler.setRecycledViewPool(recycledViewPool)

            // All animation durations are zero and change animations are off, so swapping
            // templates on a recycled row redraws at once.
            floorsRecycler.getItemAnimator()?.apply {
                // 设置添加动画的时长为0
                addDuration = 0L
                // 设置改变动画的时长为0
                changeDuration = 0L
                // 设置移动动画的时长为0
                moveDuration = 0L
                // 设置移除动画的时长为0
                removeDuration = 0L

                // 禁用动画
                if (this is SimpleItemAnimator) {
                    supportsChangeAnimations = false
                }
            }
        }
    }

    class FeatureTopicViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, and every call on it is null-safe, so a layout without rv_topic_floors leaves
         * it null without failing.
         */
        var topicRecycler: RecyclerView?

        init {
            topicRecycler = itemView.findViewById(R.id.rv_topic_floors)
            topicRecycler?.setNestedScrollingEnabled(false)
            val linearLayoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            topicRecycler?.setLayoutManager(linearLayoutManager)
        }
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. Any code
     * other than header, footer or topic creates a floor row.
     */
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_FOOTER = 2
        const val TYPE_NORMAL = 3
        const val TYPE_TOPIC = 6
    }
}
