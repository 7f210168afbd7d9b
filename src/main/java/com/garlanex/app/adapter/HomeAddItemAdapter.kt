/*
 * Shows the resources of one home-screen data item as tappable cards in a RecyclerView, choosing
 * one of three layouts per row. setDataItem stores the item and redraws the list; getItemViewType
 * then decides each row's type, which drives the grid span size, the card layout and padding set
 * in onBindViewHolder, and the object type sent in analytics events. Each bind logs a show event,
 * and each tap logs a click event before the tap is routed to the create-work callback, a URL jump
 * or a "coming soon" toast.
 */
package com.garlanex.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.MakaLogManagerNew
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.R
import com.garlanex.app.databinding.LayoutItemAddRvItemBinding
import com.garlanex.store.DataItem
import com.garlanex.store.Resource

/** The binding names the text under the title (description or "coming soon") tvExtra. */
private val LayoutItemAddRvItemBinding.tvContent get() = tvExtra

/**
 * blockCreateWork receives the tapped resource's click_type and click_content when the type is one
 * of the three create-work types.
 */
class HomeAddItemAdapter(
    val context: Context,
    val isTop: Boolean = false,
    val blockCreateWork: (String, String) -> Unit
) :
    RecyclerView.Adapter<HomeAddItemAdapter.ViewHolder>() {

    /**
     * Null until setDataItem is first called, so the list reports zero rows until then.
     */
    private var dataItem: DataItem? = null

    /**
     * Resolved once from the router path when the adapter is built, and used only for "url" click
     * targets.
     */
    private val jumpProvider =
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider

    /**
     * The three row types; their values are what getItemViewType returns and what the span lookup
     * and bind logic compare against.
     */
    private val blankCreateViewType = 0
    private val descViewType = 1
    private val plainViewType = 2

    /**
     * Pixel sizes are read once from the context's resources so binds do not look them up again.
     */
    private val iconMarginStart = context.resources.getDimensionPixelOffset(R.dimen.sw_px_16)
    private val iconMarginEnd = context.resources.getDimensionPixelOffset(R.dimen.sw_px_15)
    private val containerTopPadding = context.resources.getDimensionPixelOffset(R.dimen.sw_px_2)
    private val containerBottomPadding = context.resources.getDimensionPixelOffset(R.dimen.sw_px_12)
    private val containerSidePadding = context.resources.getDimensionPixelOffset(R.dimen.sw_px_6)
    private val contentMarginStart = context.resources.getDimensionPixelOffset(R.dimen.sw_px_8)

    override fun getItemCount(): Int {
        return dataItem?.resources?.size ?: 0
    }

    /**
     * The alias check comes first and looks at the whole data item, so when the alias is
     * "app_blank_create_work" every row is blank-create, whatever its description. Otherwise a row
     * with a non-empty desc is the desc type, and a null or empty desc gives the plain type.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            dataItem?.position?.alias == "app_blank_create_work" -> {
                blankCreateViewType
            }
            (dataItem?.resources?.get(position)?.desc?.length ?: 0) > 0 -> {
                descViewType
            }
            else -> {
                plainViewType
            }
        }
    }

    /**
     * Span sizes apply only when the RecyclerView uses a GridLayoutManager; any other layout
     * manager keeps its own sizing.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // A desc row takes 4 spans, a plain row 2 and a blank-create row 1. For example, in a
            // 4-span grid a desc card fills a row, plain cards sit two per row and blank-create
            // cards four per row.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (getItemViewType(position)) {
                        descViewType -> {
                            4
                        }
                        blankCreateViewType -> {
                            1
                        }
                        plainViewType -> {
                            2
                        }
                        else -> {
                            1
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<LayoutItemAddRvItemBinding>(
            LayoutInflater.from(context),
            R.layout.layout_item_add_rv_item,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * Replaces the whole data item and redraws every row; there is no per-row diffing.
     */
    fun setDataItem(dataItem: DataItem) {
        this.dataItem = dataItem
        notifyDataSetChanged()
    }

    /**
     * Rows whose resource is null are left unbound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dataItem?.resources?.get(position)?.run {
            Glide.with(context).load(image)
                .transform(RoundedCorners(containerSidePadding))
                .into(holder.binding.ivIcon)


            holder.binding.tvTitle.text = name
            holder.binding.tvContent.text = desc
            // A target exists only when click_content is non-empty and neither click_type nor
            // click_content is "none". A click_type outside the listed cases does nothing after
            // the click is logged.
            holder.binding.clContainer.setOnClickListener {
                reportClick(this, position)
                if (this.click_content?.isNotEmpty() == true
                    && this.click_type != "none"
                    && this.click_content != "none"
                ) {
                    when (this.click_type) {
                        "blank_work", "huodongzuopinmoban", "template_work" -> {
                            blockCreateWork(this.click_type, this.click_content)
                        }
                        "url" -> {
                            jumpProvider.showMessage(
                                context,
                                this.click_content
                            )
                        }
                    }

                } else {
                    ToastUtils.showShort("品类即将推出，敬请期待")
                }
            }

            // Runs on every bind, so a row that scrolls back into view is reported as shown again.
            reportShow(this, position)

            // Blank-create rows hide the text under the title, give the icon side margins and use
            // a plain-weight title.
            if (getItemViewType(position) == blankCreateViewType) {
                holder.binding.tvContent.visibility = View.GONE
                val layoutParams = holder.binding.ivIcon.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(iconMarginStart, 0, iconMarginEnd, 0)

                holder.binding.clContentContainer.setPadding(0, containerTopPadding, 0, 0)
                holder.binding.tvTitle.paint.isFakeBoldText = false
            } else {
                // Other rows are rebuilt as a horizontal card. -1 clears a constraint and 0 points
                // at the parent, so the icon is pinned to the parent bottom and the content column
                // is moved from below the icon to its right, aligned to its top and bottom.
                holder.binding.tvTitle.paint.isFakeBoldText = true
                (holder.binding.ivIcon.layoutParams as ConstraintLayout.LayoutParams).rightToRight = -1
                (holder.binding.ivIcon.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom = 0

                (holder.binding.tvTitle.layoutParams as ConstraintLayout.LayoutParams).rightToRight = -1

                (holder.binding.clContentContainer.layoutParams as ConstraintLayout.LayoutParams).leftToLeft = -1
                (holder.binding.clContentContainer.layoutParams as ConstraintLayout.LayoutParams).rightToRight = -1
                (holder.binding.clContentContainer.layoutParams as ConstraintLayout.LayoutParams).topToBottom = -1
                (holder.binding.clContentContainer.layoutParams as ConstraintLayout.LayoutParams).leftToRight =
                    holder.binding.ivIcon.id
                (holder.binding.clContentContainer.layoutParams as ConstraintLayout.LayoutParams).topToTop =
                    holder.binding.ivIcon.id
                (holder.binding.clContentContainer.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom =
                    holder.binding.ivIcon.id
                (holder.binding.clContentContainer.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    contentMarginStart,
                    0,
                    0,
                    0
                )

                // Desc and plain rows use a fixed square icon of the sw_px_48 size.
                holder.binding.ivIcon.layoutParams.height =
                    context.resources.getDimensionPixelOffset(R.dimen.sw_px_48)
                holder.binding.ivIcon.layoutParams.width =
                    context.resources.getDimensionPixelOffset(R.dimen.sw_px_48)
                (holder.binding.ivIcon.layoutParams as ConstraintLayout.LayoutParams)
                    .setMargins(
                        contentMarginStart,
                        contentMarginStart,
                        0,
                        contentMarginStart
                    )


                //无点击目标，视为『即将推出』
                if (this.click_content?.isNotEmpty() != true
                    || this.click_type == "none"
                    || this.click_content == "none"
                ) {
                    // The hint replaces the desc text bound above, so an item without a target
                    // shows the hint even when it has a description.
                    holder.binding.tvContent.visibility = View.VISIBLE
                    holder.binding.tvContent.text = "即将推出"
                    //未支持品类
                    holder.binding.clContainer.alpha = 0.5F
                } else {
                    holder.binding.clContainer.alpha = 1F
                }

                // Desc rows always show the text under the title, while plain rows show it only
                // when the hint is needed. Both kinds pad the card's parent the same way.
                if (getItemViewType(position) == descViewType) {
                    holder.binding.tvContent.visibility = View.VISIBLE
                    (holder.binding.clContainer.parent as ViewGroup).setPadding(
                        containerSidePadding,
                        0,
                        containerSidePadding,
                        containerBottomPadding
                    )
                } else if (getItemViewType(position) == plainViewType) {
                    // Only the "coming soon" hint is shown for items without a description
                    holder.binding.tvContent.visibility = if (this.click_content?.isNotEmpty() == true
                        && this.click_type != "none"
                        && this.click_content != "none"
                    ) View.GONE else View.VISIBLE

                    (holder.binding.clContainer.parent as ViewGroup).setPadding(
                        containerSidePadding,
                        0,
                        containerSidePadding,
                        containerBottomPadding
                    )
                }
                // Posted so that it runs after layout, when measured widths are known. For
                // example, with a 300 px container, a 48 px icon and sw_px_24 at 24 px, the
                // content column gets 228 px.
                holder.binding.tvContent.post {
                    holder.binding.clContentContainer.layoutParams.width =
                        holder.binding.clContainer.measuredWidth -
                                holder.binding.ivIcon.measuredWidth -
                                context.resources.getDimensionPixelOffset(R.dimen.sw_px_24)
                    holder.binding.tvContent.requestLayout()
                }

            }


        }
    }

    class ViewHolder(val binding: LayoutItemAddRvItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Sends a click event with the same fields as reportShow except event_type. Blank-create rows
     * report "design_new_create_btn" and other rows "activity_new_create_btn". object_order is the
     * adapter position.
     */
    private fun reportClick(resource: Resource, position: Int) {
        val viewType = getItemViewType(position)
        /**
         * linkedMapOf keeps the fields in the order they are put.
         */
        val map = linkedMapOf<String, String>().apply {
            put("event_type", "click")
            put("page_type", "new_create_page")
            put("page_id", "new_create_page")
            put(
                "page_inst_id",
                InstanceIdHelper.getInstance().getInstanceId("new_create_page")
            )
            put("parent_type", "new_create_page")
            put(
                "parent_inst_id",
                InstanceIdHelper.getInstance().getInstanceId("new_create_page")
            )
            put("parent_id", "")
            put(
                "object_type",
                if (viewType == blankCreateViewType) "design_new_create_btn"
                else "activity_new_create_btn"
            )
            // Both ids are derived by the resource from the row's view type.
            put("object_inst_id", resource.getObjectInstId(viewType))
            put("event_id", resource.getEventInstId(viewType))
            put("object_id", resource.resource_id)
            put("object_order", "$position")
        }
        MakaLogManagerNew.logNew(map)
    }

    /**
     * Sends the show event for a bound row with the same fields and order as reportClick. Only
     * event_type differs, so a change to one field list usually needs the same change in the
     * other.
     */
    private fun reportShow(resource: Resource, position: Int) {
        val viewType = getItemViewType(position)
        val map = linkedMapOf<String, String>().apply {
            put("event_type", "show")
            put("page_type", "new_create_page")
            put("page_id", "new_create_page")
            put(
                "page_inst_id",
                InstanceIdHelper.getInstance().getInstanceId("new_create_page")
            )
            put("parent_type", "new_create_page")
            put(
                "parent_inst_id",
                InstanceIdHelper.getInstance().getInstanceId("new_create_page")
            )
            put("parent_id", "")
            put(
                "object_type",
                if (viewType == blankCreateViewType) "design_new_create_btn"
                else "activity_new_create_btn"
            )
            put("object_inst_id", resource.getObjectInstId(viewType))
            put("event_id", resource.getEventInstId(viewType))
            put("object_id", resource.resource_id)
            put("object_order", "$position")
        }
        MakaLogManagerNew.logNew(map)
    }

}
