/*
 * Shows a list of web cards as images plus an optional footer row, and forwards clicks to an
 * OnCardClickListener. Cards take one of two looks, chosen by the list size: exactly one card uses
 * coverSingle with margins on both sides, and several cards use coverMultiple with a leading
 * margin on the first only. All footer views share one lazily built vertical LinearLayout, and
 * that layout is always a single adapter row placed after the cards. Call setListener before the
 * user clicks; a null listener makes clicks do nothing.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.R
import com.garlanex.store.data.WebCardBean
import com.garlanex.store.utils.ClickUtils

class FloorsChildCardRecyclerAdapter(private val context: Context, private var webCards: List<WebCardBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val jumpProvider =
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider

    /**
     * Receives card and footer clicks; while it is null, the click handlers bound below do
     * nothing.
     */
    private var listener: OnCardClickListener? = null

    /**
     * 尾布局开关
     */
    private var footerEnabled = false
    /**
     * Holds every added footer view, and the adapter counts the whole container as one row.
     */
    private var footerContainer: LinearLayout? = null

    fun setListener(listener: OnCardClickListener?) {
        this.listener = listener
    }

    fun getListener(): OnCardClickListener? {
        return listener
    }

    fun addFooterView(view: View) {
        addFooterView(view, -1)
    }

    /**
     * Builds the container only once, so every later footer view goes into the same layout, which
     * has wrap-content width and match-parent height.
     */
    private fun ensureFooterContainer() {
        if (footerContainer == null) {
            footerContainer = LinearLayout(context)
            footerContainer!!.orientation = LinearLayout.VERTICAL
            footerContainer!!.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * An out-of-range index appends: with 2 footer views, an index of 5 or -1 gives position 2.
     */
    fun addFooterView(view: View, index: Int) {
        ensureFooterContainer()
        val childCount = footerContainer!!.childCount
        val pos = if (index < 0 || index > childCount) childCount else index
        footerContainer!!.addView(view, pos)
        // Only the first footer view adds a row, because getFooterCount stays at 1 however many
        // views follow.
        if (footerContainer!!.childCount == 1) {
            try {
                // After the insert, the footer is the last row; with 3 cards that is position 3.
                notifyItemInserted(itemCount - 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun clearFooterViews() {
        if (getFooterCount() == 0) {
            return
        }
        footerContainer?.removeAllViews()
        // A full refresh, so a footer added back before the next layout reuses the footer holder.
        notifyDataSetChanged()
    }

    fun setFooterEnabled(enabled: Boolean) {
        footerEnabled = enabled
    }

    fun isFooterEnabled(): Boolean {
        return footerEnabled
    }

    /**
     * Returns only 0 or 1, because the footer counts as one row however many views it holds.
     */
    fun getFooterCount(): Int {
        return if (footerContainer == null || footerContainer!!.childCount == 0) 0 else 1
    }

    override fun getItemCount(): Int {
        return webCards.size + getFooterCount()
    }

    /**
     * With 3 cards and a footer, positions 0 to 2 get type 4 and position 3 gets type 5.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isFooterPosition(position)) {
            5
        } else {
            4
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The footer position lies past the end of webCards, so it must return before the list is
        // indexed.
        if (viewHolder is FloorsParentRecyclerAdapter.FooterViewHolder) {
            viewHolder.itemView.setOnClickListener {
                listener?.onFooterClick()
            }
            return
        }
        if (viewHolder !is FloorsViewHolder) {
            return
        }

        val webCard = webCards[position]
        // With several cards only position 0 gets the leading margin, and every other position is
        // reset to 0 because holders are reused.
        if (webCards.size > 1) {
            (viewHolder.itemView.layoutParams as? RecyclerView.LayoutParams)?.marginStart = if (position == 0) context.resources.getDimensionPixelSize(R.dimen.sw_px_6) else 0
        } else {
            (viewHolder.itemView.layoutParams as? RecyclerView.LayoutParams)?.also {
                it.marginStart = context.resources.getDimensionPixelSize(R.dimen.sw_px_15)
                it.marginEnd = context.resources.getDimensionPixelSize(R.dimen.sw_px_15)
            }
        }
        if (viewHolder is FloorsViewHolder) {
            // This is a plain substring test, so ".gif" anywhere in the URL counts.
            val isGif = webCard.image_url.contains(".gif")
            if (webCards.size == 1) {
                viewHolder.let {
                    it.coverMultiple.visibility = View.GONE
                    it.coverSingle.visibility = View.VISIBLE
                    if (isGif) {
                        // 重新绑定时不重复追加缩放参数
                        if (!webCard.image_url.contains("?x-oss-process=image/resize,w_200")) {
                            // This changes the bean itself, so the suffixed URL stays in webCards,
                            // and the check above keeps it from being added twice.
                            webCard.image_url += "?x-oss-process=image/resize,w_200"
                        }
                            Glide.with(context).asGif().load(webCard.image_url).placeholder(R.mipmap.store_img_template_placeholder).error(R.mipmap.store_img_template_placeholder).into(it.coverSingle)
                    } else {
                        Glide.with(context).load(webCard.image_url).placeholder(R.mipmap.store_img_template_placeholder).error(R.mipmap.store_img_template_placeholder).into(it.coverSingle)
                    }
                }
            } else {
                viewHolder.let {
                    it.coverMultiple.visibility = View.VISIBLE
                    it.coverSingle.visibility = View.GONE
                    if (isGif) {
                            Glide.with(context).load(webCard.image_url).placeholder(R.mipmap.store_img_template_placeholder).error(R.mipmap.store_img_template_placeholder).into(it.coverMultiple)
                    } else {
                        Glide.with(context).load(webCard.image_url).placeholder(R.mipmap.store_img_template_placeholder).error(R.mipmap.store_img_template_placeholder).into(it.coverMultiple)
                    }
                }
            }
            // The handler captures webCard and position at bind time; fast repeat taps are dropped
            // by ClickUtils.
            viewHolder.itemView.setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                listener?.onCardClick(webCard, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 5) {
            // 尾布局:先从原父布局中移除
            (footerContainer?.parent as? ViewGroup)?.also {
                // A view can have only one parent, so the container is detached from any earlier
                // holder before a new one wraps it.
                it.removeView(footerContainer)
            }
            ensureFooterContainer()
            FloorsParentRecyclerAdapter.FooterViewHolder(footerContainer!!)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.store_recycler_item_child_card_floor, parent, false)
            FloorsViewHolder(view)
        }
    }

    /**
     * Cancels any pending Glide load into coverSingle when the holder is reused; errors from the
     * clear are ignored.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FloorsViewHolder) {
            try {
                Glide.with(holder.coverSingle.context).clear(holder.coverSingle)
            } catch (e: Exception) {
            }
        }
    }

    class FloorsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coverSingle: ImageView = itemView.findViewById(R.id.iv_cover_single)
        var coverMultiple: ImageView = itemView.findViewById(R.id.iv_cover_multiple)
    }

    private fun isFooterPosition(position: Int): Boolean {
        return position >= webCards.size
    }


    interface OnCardClickListener {
        fun onCardClick(webCard: WebCardBean, position: Int)
        fun onFooterClick()
    }

    /**
     * Replaces the list and rebinds every row; the footer views stay as they are.
     */
    fun setWebCards(webCards: List<WebCardBean>) {
        this.webCards = webCards
        notifyDataSetChanged()
    }

}
