/*
 * Lays out store resource cards either as a grid of single images or as rows and columns of image
 * groups, chosen by the layout manager that blockType returns. In grid mode each outer position
 * shows one image from the first inner list; in linear mode each position hosts a nested
 * StaggerLinearAdapter for one inner list, running in the opposite orientation. The nested adapter
 * shares its parent's measured width or height evenly among its images and draws dividers between
 * them. Taps from both adapters go to handleItemClick, which logs through trackItemClick and then
 * opens a category page for channel links or hands any other URL to the jump provider.
 */
package com.garlanex.store.ui.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.ui.category.CategoryNewActivity

/**
 * Index 0 of getPageIdAndType is read as the page id and index 1 as the page type. blockType is
 * called again on every count and bind, so the mode is decided anew each time rather than fixed at
 * construction.
 */
class StaggerGrideAdapter(
    val context: Context,
    val getPageIdAndType: Array<String>,
    val staggerGridCardViewList: ArrayList<ArrayList<ResourceDataCotnent>>,
    val blockType: () -> RecyclerView.LayoutManager) :
    RecyclerView.Adapter<StaggerGrideAdapter.StageHolder>() {


    override fun getItemCount(): Int {
        // Grid mode only ever shows the first inner list, one image per cell, so the outer list
        // must hold at least one list. Linear mode gives each inner list its own row or column.
        if (blockType.invoke() is GridLayoutManager)
            return staggerGridCardViewList.get(0).size
        else
            return staggerGridCardViewList.size
    }

    /**
     * max_width is the outer RecyclerView's measured width at the moment the holder is created, so
     * later size changes are not picked up by holders already made.
     */
    inner class StageHolder(var max_width: Int = 0,
                            view: View) : RecyclerView.ViewHolder(view) {
        var recyclerView: RecyclerView? = itemView.findViewById(R.id.recyclerview)
        var imageView: ImageView? = itemView.findViewById(R.id.iv_icon)
        var topLine: View? = null
        init {
            topLine = itemView.findViewById(R.id.top_line)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StageHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.store_layout_stagger_item, parent, false)
        // The parent here is the outer RecyclerView, whose current measured width becomes the
        // holder's max_width.
        return StageHolder(parent.measuredWidth, view)
    }

    override fun onBindViewHolder(holder: StageHolder, position: Int) {
        val layoutManager = blockType.invoke()

        // A layout without the nested list gets nothing bound, even in grid mode where that list
        // is hidden.
        if (holder.recyclerView == null)
        {
            return
        }
        // GridLayoutManager is a LinearLayoutManager, so it has to be checked first
        if (layoutManager is GridLayoutManager) {
            // Grid cell: the image's ConstraintLayout parent takes half the outer width and 94dp
            // of height, e.g. a max_width of 1080 gives a 540px cell.
            holder.imageView?.visibility = View.VISIBLE
            holder.recyclerView?.visibility = View.GONE
            ((holder.imageView?.parent) as ConstraintLayout).layoutParams.height =
                DensityUtils.dpToPx(context, 94f)
            ((holder.imageView?.parent) as ConstraintLayout).layoutParams.width =
                holder.max_width / 2

            holder.imageView?.let { imageView ->
                Glide.with(context).load(staggerGridCardViewList[0][position].image).into(imageView)
                imageView.visibility = View.VISIBLE
                // The bind-time position picks the item from list 0 and is also logged as its
                // object_order.
                imageView.setOnClickListener { handleItemClick(staggerGridCardViewList[0][position], position) }
            }
            if (holder.recyclerView != null)
                holder.recyclerView!!.visibility = View.GONE
        } else if (layoutManager is LinearLayoutManager) {
            holder.recyclerView!!.visibility = View.VISIBLE
            holder.imageView?.visibility = View.GONE
            // The nested list runs perpendicular to the outer one, so the outer orientation
            // chooses both its direction and its size.
            when ((layoutManager as LinearLayoutManager).orientation) {
                RecyclerView.HORIZONTAL -> {
                    // Outer horizontal: each item is a vertical column half the outer width and
                    // 188dp tall, twice the grid cell height.
                    holder.recyclerView!!.layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    ((holder.recyclerView!!.parent) as ConstraintLayout).layoutParams.width =
                        holder.max_width/2
                    ((holder.recyclerView!!.parent) as ConstraintLayout).layoutParams.height =
                        DensityUtils.dpToPx(context, 188f)

                }
                RecyclerView.VERTICAL -> {
                    // Outer vertical: each item is a full-width horizontal strip 94dp tall.
                    holder.recyclerView!!.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    ((holder.recyclerView!!.parent) as ConstraintLayout).layoutParams.width =
                        holder.max_width
                    ((holder.recyclerView!!.parent) as ConstraintLayout).layoutParams.height =
                        DensityUtils.dpToPx(context, 94f)
                    // A divider is drawn above every strip except the first.
                    if (position!=0)
                    {
                        holder?.topLine?.visibility=View.VISIBLE
                    }
                    else
                    {
                        holder?.topLine?.visibility=View.GONE
                    }
                }
            }
            // A fresh inner adapter is built on every bind. It is passed the outer orientation so
            // that it can pick the matching sizing branch.
            val linearAdapter = StaggerLinearAdapter(
                staggerGridCardViewList[position],
                (layoutManager as LinearLayoutManager).orientation
            )
            holder.recyclerView!!.adapter = linearAdapter

        }
    }


    /**
     * The router lookup runs on the first click. NONE mode means no locking, so the provider is
     * only touched from click listeners, which run on the main thread.
     */
    private val mJumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider")
            .navigation() as JumpProvider
    }

    /**
     * 上报不规则卡片的点击事件。
     */
    private fun trackItemClick(
        objectId: String,
        objectInstId: String,
        position: Int
    ) {
        // getPageIdAndType must hold at least two entries, or this read throws.
        val pageId = getPageIdAndType[0]
        val pageType = getPageIdAndType[1]

        val parameter = mutableMapOf<String, String>()
        parameter["event_type"] = "click"
        parameter["page_type"] = pageType
        parameter["page_id"] = pageId
        // Parent type and id are both fixed to site_channel, matching the key used for the
        // instance ids below.
        parameter["parent_type"] = "site_channel"
        parameter["parent_id"] = "site_channel"

        parameter["object_type"] = "app_irreg_card" // App系统-不规则卡片
        parameter["object_id"] = objectId
        // For taps inside a nested list, the position counts from 0 within that list, so images in
        // different rows can log the same order.
        parameter["object_order"] = position.toString()
        parameter["object_inst_id"] = objectInstId

        // 生成新的event_id
        parameter["event_id"] = LogIdProvider.instance.getEventId("app_irreg_card")
        // 通过site_channel获取page_inst_id和parent_inst_id
        parameter["page_inst_id"] = LogIdProvider.instance.getInstanceId("site_channel")
        // Page and parent instance ids both come from the same site_channel lookup.
        parameter["parent_inst_id"] = LogIdProvider.instance.getInstanceId("site_channel")

        MakaLogManagerNew.logNew(parameter)
    }

    /**
     * 统一的Item点击处理
     */
    private fun handleItemClick(
        data: ResourceDataCotnent,
        position : Int
    ) {

        data.click_content
        // Logging happens before navigation and for every click type. A missing object_inst_id is
        // sent as an empty string.
        trackItemClick(
            data.resource_id,
            data.object_inst_id?:"",
            position
        )
        // 点击事件
        if (data.click_type == "url") {
            // Only "url" clicks with non-null content navigate; any other click type is only
            // logged.
            data.click_content?.let { content ->
                if (content.startsWith("maka://store/site") && content.contains("channel")) {
                    // Channel links normally carry an alias query parameter; a missing one is
                    // passed on as an empty string.
                    val alias = Uri.parse(content).getQueryParameter("alias") ?: ""
                    CategoryNewActivity.start(context, "", alias, "", "", "")
                } else {
                    // Every URL that is not a store channel link goes to the jump provider.
                    mJumpProvider.showMessage(context, content)
                }
            }
        }
    }

    /**
     * orientation is the outer manager's orientation, not this list's own. The default of -1
     * matches neither VERTICAL check, so it takes the column sizing branch.
     */
    inner class StaggerLinearAdapter(
        val mList: ArrayList<ResourceDataCotnent>,
        val orientation: Int = -1
    )
        : RecyclerView.Adapter<StaggerLinearAdapter.StageHolder>() {

        override fun getItemCount(): Int = mList.size

        /**
         * width and height are the nested RecyclerView's measured size when the holder is created,
         * and the images divide that size.
         */
        inner class StageHolder(var width: Int = 0,var height :Int = 0,view: View) : RecyclerView.ViewHolder(view) {
            var imageView: ImageView? = itemView.findViewById(R.id.imageView)
            var topLine: View? = null
            var leftLine: View? = null
            init{
                topLine =  itemView.findViewById(R.id.top_line)
                leftLine =  itemView.findViewById(R.id.left_line)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StageHolder {

            val view = LayoutInflater.from(context)
                .inflate(R.layout.store_layout_linear_item, parent, false)
            return StageHolder(parent.measuredWidth ,parent.measuredHeight,view)
        }
        override fun onBindViewHolder(mainHolder: StageHolder, position: Int) {
            if (mainHolder.imageView is ImageView)
            {
                (context?.let { Glide.with(it).load(mList[position].image)
                    .into(mainHolder.imageView as ImageView ) })
                // The click passes this list's position, so the logged order is relative to the
                // inner list.
                mainHolder.imageView?.setOnClickListener { handleItemClick(mList[position],position) }
            }
            // Outer vertical means this list runs horizontally. Each image gets an equal share of
            // the width and the full height, e.g. a width of 1080 with 3 items gives 360px each.
            if (orientation == RecyclerView.VERTICAL) {
                (mainHolder.imageView?.parent as ConstraintLayout)?.layoutParams?.width =
                    mainHolder.width / itemCount
                (mainHolder.imageView?.parent as ConstraintLayout)?.layoutParams?.height =
                    mainHolder.height
                // A left divider separates each image from the previous one. With more than two
                // items it gets a bottom margin of sw_px_8; otherwise it gets a top margin of the
                // same size.
                if (position != 0) {
                    mainHolder.leftLine?.visibility = View.VISIBLE
                    if (itemCount > 2) {
                        (mainHolder.leftLine?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                            0,
                            0,
                            0,
                            context.resources.getDimensionPixelOffset(R.dimen.sw_px_8)
                        )
                    } else {
                        (mainHolder.leftLine?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                            0,
                            context.resources.getDimensionPixelOffset(R.dimen.sw_px_8),
                            0,
                            0
                        )
                    }
                } else {
                    mainHolder.leftLine?.visibility = View.GONE
                }
                // Returning here skips the column sizing and top-divider logic below.
                return
            }
            // Column branch: a single image fills the whole parent. Otherwise the height is split
            // evenly, e.g. a height of 500 with 2 items gives 250 each.
            if (itemCount == 1) {
                (mainHolder.imageView?.parent as ConstraintLayout)?.layoutParams?.width =
                    mainHolder.width
                (mainHolder.imageView?.parent as ConstraintLayout)?.layoutParams?.height =
                    mainHolder.height
            } else {
                (mainHolder.imageView?.parent as ConstraintLayout)?.layoutParams?.width =
                    mainHolder.width
                (mainHolder.imageView?.parent as ConstraintLayout)?.layoutParams?.height =
                    mainHolder.height / itemCount
            }

            if (position != 0) {
                mainHolder.topLine?.visibility = View.VISIBLE
                // The top divider gets a right margin of sw_px_8 when there are more than two
                // items; otherwise all of its margins are set to zero.
                if (itemCount > 2) {
                    (mainHolder.topLine?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                        0,
                        0,
                        context.resources.getDimensionPixelOffset(R.dimen.sw_px_8),
                        0
                    )
                } else {
                    (mainHolder.topLine?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                }
            } else {
                // The first image in a column has no divider above it.
                mainHolder.topLine?.visibility = View.GONE
            }


        }

    }

}
