/*
 * Feeds a RecyclerView with one row per SiteBean, followed by at most one footer row. The footer
 * row is a single vertical LinearLayout that holds every added footer view. Positions below
 * sites.size are topic rows, and position sites.size is the footer whenever that container has
 * children. Topic rows load their cover with Glide and report clicks through listener, and footer
 * clicks go to onFooterClick. setSites swaps the list and redraws every row.
 */
package com.garlanex.store.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.R
import com.garlanex.store.data.SiteBean
import com.garlanex.store.utils.ClickUtils

class HomeTopicRecyclerAdapter(context: Context, siteList: List<SiteBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var loadMoreEnabled = false
    /**
     * Created lazily and kept for the adapter's whole life, so the same instance is attached to
     * whichever footer holder gets created.
     */
    private var footerContainer: LinearLayout? = null
    private val context: Context
    private val jumpProvider : JumpProvider
    var listener: OnSiteClickListener? = null
    val footerViewType: Int
    val topicViewType: Int
    private var sites: List<SiteBean>

    private fun ensureFooterContainer() {
        if (footerContainer == null) {
            footerContainer = LinearLayout(context)
            footerContainer!!.orientation = LinearLayout.VERTICAL
            footerContainer!!.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    @JvmOverloads
    fun addFooterView(view: View, index: Int = -1) {
        ensureFooterContainer()
        var index = index
        val childCount = footerContainer!!.childCount
        // An out-of-range index appends: with 2 children, an index of -1 or 5 becomes 2.
        if (index < 0 || index > childCount) {
            index = childCount
        }
        footerContainer!!.addView(view, index)
        // Only the first child makes the footer row appear, so only then is an insertion
        // announced, at itemCount - 1, which equals sites.size. Later children just grow the
        // existing row.
        if (footerContainer!!.childCount == 1) {
            try {
                notifyItemInserted(itemCount - 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun clearFooterViews() {
        if (footerCount == 0) {
            return
        }
        footerContainer?.removeAllViews()
        // A full refresh, so a footer added back before the next layout reuses the footer holder.
        notifyDataSetChanged()
    }

    /**
     * Counts the footer as one row however many views it holds, and as zero when the container is
     * missing or empty.
     */
    val footerCount: Int
        get() = if (footerContainer == null || footerContainer!!.childCount == 0) {
            0
        } else {
            1
        }

    override fun getItemCount(): Int {
        return sites.size + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        if (isFooterPosition(position)) {
            return footerViewType
        }
        return topicViewType
    }

    private fun isFooterPosition(position: Int): Boolean {
        return position >= sites.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With an empty list this returns before the footer branch runs, so a footer row bound at
        // that time gets no click listener.
        if(sites.isEmpty()) return
        if (holder is FooterViewHolder) {
            holder.itemView.setOnClickListener { listener?.onFooterClick() }
            return
        }
        val bean = sites[position]
        val itemView = holder.itemView
        val params = itemView.layoutParams as? RecyclerView.LayoutParams
        // Margins are set on every bind because holders are reused. The first row gets the
        // sw_px_15 start margin, every other row gets zero, and all rows get the sw_px_8 end
        // margin.
        if (params != null) {
            params.marginStart =
                if (position == 0) context.resources.getDimensionPixelSize(R.dimen.sw_px_15) else 0
            params.marginEnd = context.resources.getDimensionPixelSize(R.dimen.sw_px_8)
        }
        if (holder is TopicViewHolder) {
            val requestOptions = Glide.with(context)
                .load(bean.card)
                .placeholder(R.mipmap.store_img_template_placeholder)
                .error(R.mipmap.store_img_template_placeholder)
            requestOptions.into(holder.coverImage)
            holder.titleView.text = bean.name
            holder.subtitleView.text = bean.desc
            holder.itemView.setOnClickListener {
                // Taps that ClickUtils judges too fast are dropped.
                if(ClickUtils.isFastClick()){
                    return@setOnClickListener
                }
                listener?.onSiteClick(bean, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        if (viewType == footerViewType) {
            // 复用前先将底部容器从原父布局中移除
            if (footerContainer != null) {
                val parentContainer = footerContainer!!.parent
                if (parentContainer is ViewGroup) {
                    val parentGroup = parentContainer
                    // A View can have only one parent, so RecyclerView could not attach the
                    // container to this new holder while it is still inside its old parent.
                    parentGroup.removeView(footerContainer)
                }
            }
            ensureFooterContainer()
            viewHolder = FooterViewHolder(footerContainer!!)
        } else {
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.store_recycler_item_child_topic_floor, parent, false)
            viewHolder = TopicViewHolder(itemView)
        }
        return viewHolder
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        if (viewHolder is TopicViewHolder) {
            try {
                // Cancels any pending load so a late image does not land in a reused view. Errors
                // from Glide here are ignored.
                Glide.with(context).clear(viewHolder.coverImage)
            } catch (e: Exception) {
            }
        }
    }

    fun setSites(siteList: List<SiteBean>) {
        // Stores the given list without copying it, and notifyDataSetChanged then rebinds every
        // row.
        sites = siteList
        notifyDataSetChanged()
    }

    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coverImage: ImageView = itemView.findViewById(R.id.iv_topic)
        var titleView: TextView = itemView.findViewById(R.id.tv_title)
        var subtitleView: TextView = itemView.findViewById(R.id.tv_subTitle)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface OnSiteClickListener {
        fun onSiteClick(site: SiteBean, index: Int)
        fun onFooterClick()
    }

    init {
        this.context = context
        sites = siteList
        jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
        // The two types must differ, because getItemViewType and onCreateViewHolder pick the
        // holder by comparing against footerViewType.
        footerViewType = 1
        topicViewType = 2
    }
}
