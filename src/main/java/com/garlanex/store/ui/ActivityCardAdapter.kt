/*
 * Shows resource cards as a RecyclerView list in which each icon is sized to a third of the parent
 * width, less two margins, and loads its image through Glide. A tap sends the card's click content
 * through handleItemClick, which opens CategoryNewActivity or a page through the router's jump
 * provider, depending on click_type and keywords in the content. The jump provider is looked up
 * from the router lazily, on the first tap that needs it.
 */
package com.garlanex.store.ui

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.ui.category.CategoryNewActivity

class ActivityCardAdapter(val context: Context,
                          val mList: MutableList<ResourceDataCotnent>) :
        RecyclerView.Adapter<ActivityCardAdapter.MyHolder>() {

    /**
     * With LazyThreadSafetyMode.NONE there is no locking, so the first access must happen on a
     * single thread, here the click handler.
     */
    private val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.store_activity_card_item, parent, false)
        // The holder keeps the parent's measured size at creation; before the parent is measured,
        // both values are 0 and icons get no usable size.
        return MyHolder(parent.measuredWidth, parent.measuredHeight, view)
    }

    /**
     * Chooses a target from click_type, then from substrings of click_content; any unmatched type
     * or content falls back to showMessage with the raw content.
     */
    private fun handleItemClick(cotnent: ResourceDataCotnent) {
        cotnent.click_content
        cotnent.resource_id
        // A card with no click content does nothing on tap.
        val clickContent = cotnent.click_content ?: return
        if (cotnent.click_type == "url") {
            // A link without an alias query parameter opens nothing.
            if (clickContent.startsWith("maka://store/site")) {
                var uri = Uri.parse(clickContent)
                var alias = uri.getQueryParameter("alias")
                alias?.let { CategoryNewActivity.start(context, "", it, "", "", "") }
            } else {
                mJumpProvider.showMessage(context, clickContent)
            }
        } else if (cotnent.click_type == "search") {
            mJumpProvider.showMessage(context, clickContent)
        } else if (cotnent.click_type == "activity") {
            // The keyword checks ignore case: content such as "VipActivity?is_super=1" contains
            // both keywords and opens the page with false, while content with only "vipactivity"
            // passes true.
            if (clickContent.lowercase().contains("vipactivity")) {
                if (clickContent.lowercase().contains("is_super")) {
                    mJumpProvider.openPageWithJsonTail(context, false, "gold_resource", null, null)
                } else {
                    mJumpProvider.openPageWithJsonTail(context, true, "gold_resource", null, null)
                }
            } else {
                // Content naming a site or a channel opens the category screen from the card's own
                // name, resource_id and image, not from the content string.
                if (clickContent.lowercase().contains("site") ||
                        clickContent.lowercase().contains("channel")) {
                    CategoryNewActivity.start(context, cotnent.name, cotnent.resource_id, "category", cotnent.image)
                } else {
                    mJumpProvider.showMessage(context, clickContent)
                }
            }
        } else {
            mJumpProvider.showMessage(context, clickContent)
        }
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        if (position < itemCount) {
            holder.icon?.let {
                // 加载栏目图标
                Glide.with(context).load(mList[position].image).into(holder.icon!!)
                // The click lambda captures the position at bind time, so the list must be rebound
                // after items move or it opens the wrong card.
                it.setOnClickListener {
                    handleItemClick(mList[position])
                }
                // Three cards fit across with two gaps: a parent 1000 px wide and a sw_px_7 of 10
                // px give (1000 - 20) / 3 = 326 px.
                holder.icon!!.layoutParams.width = (holder.parentWidth - context.resources.getDimensionPixelSize(R.dimen.sw_px_7) * 2) / 3
                holder.icon!!.layoutParams.height = holder.parentHeight
            }
        }
    }

    inner class MyHolder(var parentWidth: Int = 0, var parentHeight: Int = 0, view: View) : RecyclerView.ViewHolder(view) {
        var icon: ImageView? = null

        init {
            icon = view.findViewById(R.id.iv_icon)
        }

    }
}
