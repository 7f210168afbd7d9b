/*
 * Binds a list of SiteBean topics into cards followed by one optional footer slot, and all footer
 * views share a single vertical LinearLayout container. The item count is the site count plus zero
 * or one, and any position past the last site is the footer (type 5). fromSource chooses the card
 * layout, adds edge margins in "home" mode, and enables the near-end load-more trigger in "topic"
 * mode. Card taps, footer taps and load-more requests are reported through the TopicClickListener
 * held in listener.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.R
import com.garlanex.store.data.SiteBean
import com.garlanex.store.utils.ClickUtils

/**
 * siteList is kept by reference, so appendSites adds into the same list object the caller passed
 * until setSiteList swaps it.
 */
class FloorsChildTopicRecyclerAdapter(
    private val context: Context,
    private var siteList: ArrayList<SiteBean>,
    private val fromSource: String = "home"
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var hasMore = false
    /**
     * Set to true only by the load-more trigger in onBindViewHolder. Nothing in this adapter sets
     * it back to false, so onLoadMore fires again only after it is cleared from outside.
     */
    var loadingMore = false
    /**
     * One container holds every footer view. It is created lazily and reused by each footer
     * holder, so it is detached from its previous parent before being wrapped again.
     */
    private var footerLayout: LinearLayout? = null
    
    private val jumpProvider: JumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider

    /**
     * Creates the container at most once, which lets callers use footerLayout!! right after
     * calling it.
     */
    private fun ensureFooterLayout() {
        if (footerLayout == null) {
            footerLayout = LinearLayout(context).also { layout ->
                layout.orientation = LinearLayout.VERTICAL
                layout.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    /** 点击监听器 */
    var listener: TopicClickListener? = null

    interface TopicClickListener {
        fun onItemClick(site: SiteBean, position: Int)
        fun onLoadMore()  // 加载更多回调
        fun onFooterClick()  // Footer点击回调
    }

    /**
     * 添加Footer
     */
    fun addFooterView(footerView: View) {
        // -1 is out of range, so the view is appended after any existing footer views.
        addFooterView(footerView, -1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 判断是否为Footer位置
        if (holder is com.garlanex.store.ui.floor.FloorsParentRecyclerAdapter.FooterViewHolder) {
            // A footer holder has no site behind it, because its position equals siteList.size.
            // Returning here avoids an index-out-of-range read.
            holder.itemView.setOnClickListener {
                // 点击时回调给监听器
                listener?.onFooterClick()
            }
            return
        }
        
        val site = siteList[position]

        // 首页模式下设置左右边距，让第一个item左边留出空间
        if (fromSource == "home") {
            // Margins are set on every bind, including the reset to 0, because a recycled holder
            // keeps the margins from its previous position.
            val layoutParams = holder.itemView.layoutParams as? RecyclerView.LayoutParams
            if (layoutParams != null) {
                if (position == 0) {
                    // 第一个item：左边留出间距
                    layoutParams.marginStart = context.resources.getDimensionPixelSize(R.dimen.sw_px_6)
                } else {
                    // 其他item：左边无边距，保持正常间距
                    layoutParams.marginStart = 0
                }
                // 所有item右边都留出间距
                layoutParams.marginEnd = context.resources.getDimensionPixelSize(R.dimen.sw_px_8)
            }
        }

        when (holder) {
            is FloorsTopicViewHolder -> {
                // GIF图片使用asGif加载
                if (site.card?.contains(".gif") == true) {
                    // Any URL that contains ".gif" anywhere is loaded as an animated GIF. Both
                    // branches use the same placeholder while loading and on error.
                    com.bumptech.glide.Glide.with(context)
                        .asGif()
                        .load(site.card)
                        .placeholder(R.mipmap.store_img_template_placeholder)
                        .error(R.mipmap.store_img_template_placeholder)
                        .into(holder.cover)
                } else {
                    //使用Glide加载图片，添加占位图和错误处理
                    com.bumptech.glide.Glide.with(context)
                        .load(site.card)
                        .placeholder(R.mipmap.store_img_template_placeholder)
                        .error(R.mipmap.store_img_template_placeholder)
                        .into(holder.cover)
                }
                holder.title.text = site.name

                // 检查desc是否为空，为空则隐藏subtitle
                if (site.desc.isNullOrEmpty()) {
                    holder.subtitle.visibility = View.GONE
                } else {
                    holder.subtitle.visibility = View.VISIBLE
                }
                // The text is assigned even when the subtitle is hidden, so a recycled view never
                // keeps an earlier item's subtitle.
                holder.subtitle.text = site.desc

                // The lambda captures the site and position from this bind. When
                // ClickUtils.isFastClick returns true the tap is dropped before the listener is
                // called.
                holder.itemView.setOnClickListener {
                    // 防止快速点击
                    if (ClickUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    // 点击时回调给监听器
                    listener?.onItemClick(site, position)
                }
            }

        }

        // 判断是否需要加载更多（仅在topic页面）
        if (fromSource == "topic" && itemCount >= 16 && position == itemCount - 4 && !loadingMore) {
            // Fires when binding the fourth-from-last slot of a list with at least 16 slots. For
            // example, 20 sites plus a footer give itemCount 21, so it triggers at position 17.
            // Because itemCount includes the footer, the trigger sits one site earlier when a
            // footer is present.
            listener?.onLoadMore()
            // 设置为加载中，防止重复触发
            loadingMore = true
        }
    }

    /**
     * Type 5 builds a footer holder and 7 a topic card in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        // 判断是否为Footer（5：Footer，7：专题item）
        return if (isFooterPosition(position)) {
            5
        } else {
            7
        }
    }

    /**
     * getFooterCount is 0 or 1, so this is at most siteList.size + 1.
     */
    override fun getItemCount() = siteList.size + getFooterCount()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            5 -> {
                // 将Footer容器从旧的父布局中移除
                val oldParent = footerLayout?.parent as? ViewGroup
                footerLayout?.let { oldParent?.removeView(it) }
                
                // 确保Footer容器存在
                ensureFooterLayout()
                // Footer ViewHolder
                com.garlanex.store.ui.floor.FloorsParentRecyclerAdapter.FooterViewHolder(footerLayout!!)
            }
            else -> {
                // "home" uses the floor card layout, and every other source uses the center card
                // layout.
                if (fromSource == "home") {
                    FloorsTopicViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.store_recycler_item_child_topic_floor, parent, false)
                    )
                } else {
                    FloorsTopicViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.store_recycler_item_child_topic_center, parent, false)
                    )
                }
            }
        }
    }
    
    /**
     * 当ViewHolder被回收时调用，清除Glide请求
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FloorsTopicViewHolder) {
            try {
                // 清除ImageView的Glide请求
                com.bumptech.glide.Glide.with(context).clear(holder.cover)
            } catch (e: Exception) {
                // 忽略清除时的异常，避免影响正常流程
            }
        }
    }

    private fun isFooterPosition(position: Int): Boolean {
        // 超出数据范围的位置为Footer
        return position >= siteList.size
    }

    // ==================== ViewHolder ====================
    class FloorsTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These ids must exist in both card layouts inflated in onCreateViewHolder, because both
         * are wrapped by this holder.
         */
        var cover: ImageView = itemView.findViewById<ImageView>(R.id.iv_topic)
        var title: TextView = itemView.findViewById<TextView>(R.id.tv_title)
        var subtitle: TextView = itemView.findViewById<TextView>(R.id.tv_subTitle)
    }

    /**
     * 追加数据到列表
     */
    fun appendSites(newSites: ArrayList<SiteBean>) {
        // Empty input is ignored. Otherwise the insert is announced from the old size, which also
        // moves an existing footer below the new items.
        if (newSites.size > 0) {
            val startPosition = siteList.size
            siteList.addAll(newSites)
            // 使用insert通知，而不是全量刷新
            notifyItemRangeInserted(startPosition, newSites.size)
        }
    }

    /**
     * 添加Footer View
     */
    fun addFooterView(footerView: View, index: Int) {
        ensureFooterLayout()
        val count = footerLayout!!.childCount
        // Out-of-range indexes append. For example, with 2 children, index 5 or -1 gives pos 2,
        // while index 1 inserts between them.
        val pos = when {
            index < 0 || index > count -> count
            else -> index
        }
        footerLayout!!.addView(footerView, pos)

        // 如果是第一次添加footer，通知数据变化
        if (footerLayout!!.childCount == 1) {
            try {
                // Only the first footer view creates the footer slot, and later views join the
                // container without a notify. The slot is last, so after the add its index is
                // getItemCount() - 1.
                notifyItemInserted(getItemCount() - 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新数据列表
     */
    fun setSiteList(newData: ArrayList<SiteBean>) {
        // The new list is used as is, not copied, so later appendSites calls add into newData
        // itself.
        siteList = newData
        notifyDataSetChanged()
    }



    /**
     * 获取Footer数量
     */
    fun getFooterCount(): Int {
        // All footer views share one slot, so three added views still count as 1.
        return if (footerLayout == null || footerLayout!!.childCount == 0) 0 else 1
    }

    /**
     * 移除所有Footer
     */
    fun removeFooterViews() {
        // Skips the full refresh when no footer slot exists.
        if (getFooterCount() == 0) return
        footerLayout?.removeAllViews()
        // A full refresh, so a footer added back before the next layout reuses the footer holder.
        notifyDataSetChanged()
    }
}
