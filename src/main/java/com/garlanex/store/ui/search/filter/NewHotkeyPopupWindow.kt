/*
 * Shows the hot-word list as a popup of horizontally swiped pages, each page a four-column grid of
 * up to 24 words, with a row of dots marking the current page. The outer horizontal RecyclerView,
 * snapped by PagerSnapHelper, holds one item per page, and each page binds its own inner grid
 * adapter over the shared list. Tapping a word marks it as the only selected entry in that shared
 * list, records the pager height, rebinds the pages, reports the word's absolute index through
 * pageListener and dismisses. Every dismissal ends in the subclass's onDismissed.
 */
package com.garlanex.store.ui.search.filter

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.data.HotWordMetaBean

/**
 * The list passed in is shared by every page and item adapter, and its selected flags are changed
 * in place on each tap.
 */
abstract class NewHotkeyPopupWindow(val context: Context, val hotWordMetaBeanList: List<HotWordMetaBean>) {

    private val popupWindow: PopupWindow

    /**
     * Twenty-four words per page fill six rows of the four-column grid.
     */
    private val itemsPerPage = 24

    /**
     * Stays at -1 until the first tap copies the pager's measured height here, and later page
     * binds then use it as the fixed grid height.
     */
    var listHeight: Int = -1

    /**
     * Receives the tapped word's absolute index in hotWordMetaBeanList, not its index within the
     * page.
     */
    var pageListener: ((Int) -> Unit)? = null

    val isShowing: Boolean
        get() = popupWindow.isShowing

    /**
     * Each item of this adapter is one whole page.
     */
    inner class ViewPagerAdapter(val context: Context,
                                 val itemsPerPage: Int,
                                 val pageSize: Int,
                                 val hotWordMetaBeanList: List<HotWordMetaBean>,
                                 val block: (Int, Int, Int) -> Unit) : RecyclerView.Adapter<ViewPagerAdapter.ViewHolder>() {

        /**
         * pageSize is the number of pages, not the number of words.
         */
        override fun getItemCount(): Int = pageSize

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layout = LayoutInflater.from(context).inflate(R.layout.store_new_hotkey_recyclerview, null, false)
            // The page takes the pager's measured width so that one page fills the visible area.
            return ViewHolder(layout, parent.measuredWidth)
        }

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.rv_list)
            val initPosition = i * itemsPerPage

            // Only the last page holds the remainder, so 50 words give pages of 24, 24 and 50 - 48
            // = 2, and an empty list gives one page of 0 items.
            val tmp = if (itemCount - 1 != i) itemsPerPage else hotWordMetaBeanList.size - initPosition
            // The span count of 4 must match the % 4 column check in the decoration below.
            recyclerView.layoutManager = GridLayoutManager(context, 4)

            // 设置Adapter
            recyclerView.adapter = RecyclerViewAdapter(context, tmp, i, itemsPerPage, hotWordMetaBeanList) { position ->
                block.invoke(i, initPosition, position)
            }
            //设置宽度
            recyclerView.layoutParams.width = holder.width;
            // 设置高度
            if (listHeight > 0) {
                recyclerView.layoutParams.height = listHeight
            }
            // Holders are reused on rebind, so the spacing decoration is only added the first time
            // and not stacked again.
            if (recyclerView.itemDecorationCount == 0) {
                // 添加行列间距
                recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

                        val position = parent.getChildAdapterPosition(view)
                        val horizontalPadding = context.resources.getDimensionPixelOffset(R.dimen.sw_px_12)
                        val verticalPadding = context.resources.getDimensionPixelOffset(R.dimen.sw_px_12)
                        // Items in the first column get no left gap, so the spacing only falls
                        // between columns.
                        outRect.left = if (position % 4 == 0) {
                            0
                        } else {
                            horizontalPadding
                        }
                        outRect.top = 0
                        outRect.bottom = verticalPadding
                        outRect.right = 0
                    }
                })
            }
        }

        // 用于绑定每页布局的Holder
        inner class ViewHolder(view: View, var width: Int) : RecyclerView.ViewHolder(view)
    }

    // 无论单页还是多页都用相同的Adapter
    class RecyclerViewAdapter(val context: Context, val count: Int, val pageIndex: Int, val pageSize: Int, val hotWordMetaBeanList: List<HotWordMetaBean>,
                              val block: (Int) -> Unit) :
            RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return count
        }

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            // Converts the in-page index to a list index, so page 1, item 3 gives 1 * 24 + 3 = 27.
            val position = pageIndex * pageSize + i
            holder.itemView.findViewById<TextView>(R.id.tv_content).text = hotWordMetaBeanList[position].hot_word

            fun refreshStatus() {
                val tv = holder.itemView.findViewById<TextView>(R.id.tv_content)
                if (hotWordMetaBeanList[position].selected) {
                    tv.setTextColor(Color.WHITE)
                    tv.background = context.resources.getDrawable(R.drawable.store_shape_bg_blue_6)
                } else {
                    tv.setTextColor(Color.parseColor("#001D66"))
                    tv.background = context.resources.getDrawable(R.drawable.shape_bg_light_blue_6)
                }
            }


            refreshStatus()
            // The tap clears every other selection by comparing filter_id, so entries that share
            // the tapped filter_id all end up selected.
            holder.itemView.findViewById<TextView>(R.id.tv_content).setOnClickListener {
                hotWordMetaBeanList.forEach {
                    it.selected = it.filter_id == hotWordMetaBeanList[position].filter_id
                }
                // This repaints only the tapped item, and the other items are recoloured when the
                // outer callback rebinds the pages.
                refreshStatus()
                block.invoke(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layout = LayoutInflater.from(context).inflate(R.layout.store_new_hotkey_item_popup_new, null, false)
            return ViewHolder(layout, parent.measuredWidth)
        }

        // 每个item的ViewHolder
        class ViewHolder(view: View, var width: Int) : RecyclerView.ViewHolder(view)
    }

    init {
        val view = View.inflate(context, R.layout.store_new_hotkey_popup_new, null)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        popupWindow = PopupWindow(view, -1, -2)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        // Whichever path closes the popup, whether a background tap, the arrow or a word tap,
        // reaches onDismissed through this listener.
        popupWindow.setOnDismissListener {
            this.onDismissed()
        }

        val root = view.findViewById<ConstraintLayout>(R.id.root)
        root.setOnClickListener {
            popupWindow.dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_small_arrow_up_newui).setOnClickListener {
            popupWindow.dismiss()
        }


        val itemCount = hotWordMetaBeanList.size
        val recyclerView = root.findViewById<RecyclerView>(R.id.rv_list)
        // Rounds up, so 50 words give 2 + 1 = 3 pages, 48 give 2, and 0 give 0, which the next
        // lines raise to one page.
        val tmp = itemCount / itemsPerPage
        val pageCount = tmp + (if (itemCount % itemsPerPage != 0) 1 else 0)
        val displayCount = if (pageCount != 0) pageCount else 1
        val bottomIndicator = root.findViewById<LinearLayout>(R.id.bottom_indicator)
        val lp = LinearLayout.LayoutParams(context.resources.getDimensionPixelOffset(R.dimen.sw_px_8), context.resources.getDimensionPixelOffset(R.dimen.sw_px_8))
        // Resets every dot to the light style and then highlights the dot at the given page index.
        val setChecked: (Int) -> Unit = {
            for (index in 0 until bottomIndicator.childCount) {
                val imageView = bottomIndicator.getChildAt(index) as ImageView
                imageView.background = context.resources.getDrawable(R.drawable.shape_bg_light_blue_6)
            }

            (bottomIndicator.getChildAt(it) as ImageView).background = context.resources.getDrawable(R.drawable.store_shape_bg_blue_6)
        }
        // One dot is added per page, with the first one active and a left margin before each later
        // dot.
        for (index in 0 until displayCount) {
            val imageView = ImageView(context)
            val dotLp = LinearLayout.LayoutParams(lp)
            if (index == 0) {
                imageView.background = context.resources.getDrawable(R.drawable.store_shape_bg_blue_6)
            } else {
                imageView.background = context.resources.getDrawable(R.drawable.shape_bg_light_blue_6)
                dotLp.setMargins(context.resources.getDimensionPixelOffset(R.dimen.sw_px_6), 0, 0, 0)
            }
            bottomIndicator.addView(imageView, dotLp)
        }

        // A single page hides the dots and reduces the pager's bottom padding.
        if (displayCount == 1) {
            bottomIndicator.visibility = View.GONE
            recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, context.resources.getDimensionPixelOffset(R.dimen.sw_px_4))
        }


        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The callback gets the page index, the page's start index and the absolute position, but
        // only the position is used.
        recyclerView.adapter = ViewPagerAdapter(context, itemsPerPage, displayCount, hotWordMetaBeanList) { currentPageIndex, currentPageStartIndex, position ->

            if (listHeight < 0) {
                // The height is captured before the rebind below so that rebound pages keep the
                // height they had when the first tap happened.
                listHeight = recyclerView.measuredHeight
            }
            // Rebinding every page builds fresh inner adapters, which repaints the selection
            // colours changed by the tap.
            recyclerView.adapter?.notifyDataSetChanged()
            pageListener?.invoke(position)
            popupWindow.dismiss()
        }

        // 绑定PagerSnapHelper
        val pagerSnapHelper = PagerSnapHelper()
        // Snapping makes the horizontal list settle on whole pages, so that the first visible item
        // is the current page.
        pagerSnapHelper.attachToRecyclerView(recyclerView)

        // Lives in the listener's closure, so the dots are only restyled when the settled page
        // actually changes.
        var lastPosition = -1
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                if (position != lastPosition) {
                    setChecked(position)
                    lastPosition = position
                }
            }
        })
    }

    fun showAbove(anchor: View) {

        // Repeated show calls are ignored while the popup is already open.
        if (popupWindow.isShowing) {
            return
        }
        // The negative offset of the anchor's height moves the popup's top from the anchor's
        // bottom edge up to its top edge.
        popupWindow.showAsDropDown(anchor, 0, -anchor.measuredHeight)
    }

    fun showBelow(anchor: View) {

        if (popupWindow.isShowing) {
            return
        }
        popupWindow.showAsDropDown(anchor, 0, 0)
    }

    /**
     * Called on every dismissal, through the listener set in init.
     */
    abstract fun onDismissed()
}
