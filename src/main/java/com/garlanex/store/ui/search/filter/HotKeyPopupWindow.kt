/*
 * Builds a full-width popup that works in one of two modes, chosen once in init. When hotKeyData
 * is present, it lists filter groups, each a three-column grid of tags, and reports through
 * onConfirmListener from the cancel and confirm buttons. Otherwise, if hotWordList has entries, it
 * shows a four-column row of hot words above a four-column row of the chosen word's meta entries,
 * and reports through onIndicatorSelectListener. Selection state lives in the beans' selected
 * flags, which the adapters write on taps and read when binding, so callbacks see the same mutated
 * objects. After construction, a show method displays the window, and every dismissal reaches the
 * subclass's onDismiss.
 */
package com.garlanex.store.ui.search.filter

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.bean.FilterTag
import com.garlanex.store.data.HotWordBean
import com.garlanex.store.data.HotWordMetaBean
import com.garlanex.store.utils.BuildHotKeyPopWindowData

/**
 * Subclasses must implement onDismiss. hotWordList is read only while init runs, so assigning it
 * later does not change what the popup shows.
 */
abstract class HotKeyPopupWindow(
    val context: Context,
    val hotKeyData: BuildHotKeyPopWindowData.HotKeyPopWindowData?,
    var hotWordList: List<HotWordBean>?,
    val onConfirmListener: ((BuildHotKeyPopWindowData.HotKeyPopWindowData, Boolean) -> Unit)? = null,
    val onIndicatorSelectListener: ((List<HotWordBean>, confirm: () -> Unit) -> Unit)? = null
) {

    /**
     * Wraps the single inflated layout: full parent width, with height following the content.
     */
    private val popupWindow: PopupWindow

    val isShowing: Boolean
        get() = popupWindow.isShowing

    /**
     * Of ll_filter_container and ll_top_indicator_container, at most one is made visible here;
     * neither is shown when hotKeyData is null and hotWordList is null or empty.
     */
    init {
        val view = View.inflate(context, R.layout.store_hotkey_filter_popup_new, null)
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        val rvTopIndicator = view.findViewById<RecyclerView>(R.id.rv_top_indicator)
        val rvSecondIndicator = view.findViewById<RecyclerView>(R.id.rv_second_indicator)
        val llContainer = view.findViewById<LinearLayout>(R.id.ll_container)
        val llFilterContainer = view.findViewById<LinearLayout>(R.id.ll_filter_container)
        val llTopIndicatorContainer =
            view.findViewById<LinearLayout>(R.id.ll_top_indicator_container)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val viewShadow = view.findViewById<View>(R.id.view_shadow)
        val tvBottomTitle: View = view.findViewById(R.id.tv_bottom_title)
        val tvTopTitle: View = view.findViewById(R.id.tv_top_title)

        // Taps on the outer container or the shadow view close the popup, just as a touch outside
        // the content does.
        llContainer.setOnClickListener {
            popupWindow.dismiss()
        }
        viewShadow.setOnClickListener {
            popupWindow.dismiss()
        }
        // Cancel resets the tags in place and calls onConfirmListener with true, so the caller can
        // tell a reset from a confirm; it then redraws the list and dismisses. When hotKeyData is
        // null it still dismisses.
        tvCancel.setOnClickListener {
            hotKeyData?.let { hotKeyData ->
                // 重置筛选：只保留“全部”/“综合”选中
                hotKeyData.filterList.forEach { listData ->
                    listData.tags.forEach { tag ->
                        tag.selected = false
                        // Every tag is cleared first, so a group with neither of these two names
                        // ends with nothing selected, and a group with both ends with both
                        // selected.
                        if (tag.name == "全部" || tag.name == "综合") {
                            tag.selected = true
                        }
                    }
                }
                onConfirmListener?.invoke(hotKeyData, true)
                rvList.adapter?.notifyDataSetChanged()
                tvConfirm.text = "确定"
            }
            popupWindow.dismiss()
        }
        // Confirm passes the tag flags as they stand, with false. When hotKeyData is null, nothing
        // happens and the popup stays open.
        tvConfirm.setOnClickListener {
            hotKeyData?.let {
                onConfirmListener?.invoke(it, false)
                popupWindow.dismiss()
            }
        }

        // Together these let an outside touch or the back key dismiss the window, and that path
        // also reaches onDismiss.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        popupWindow.setOnDismissListener {
            onDismiss()
        }

        hotKeyData?.let {
            llFilterContainer.visibility = View.VISIBLE
            rvList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The group-level callback does nothing; FilterAdapter has already written the
            // selection into the FilterTag beans, and confirm reads them from there.
            rvList.adapter = RecyclerListAdapter { _, _ ->

            }
        } ?: kotlin.run {
            // With no filter data and no hot words, both containers stay hidden.
            if (hotWordList.isNullOrEmpty()) {
                return@run
            }
            llTopIndicatorContainer.visibility = VISIBLE
            rvTopIndicator.layoutManager = GridLayoutManager(context, 4)
            rvSecondIndicator.layoutManager = GridLayoutManager(context, 4)
            // topIndex is shared by both click lambdas below. It stays 0 when no bean is selected,
            // and the last selected bean wins when several are: flags false, true, true give 2.
            var topIndex = 0
            //顶部选中index
            hotWordList?.let { hotWordList ->
                hotWordList.forEachIndexed { index, hotWordBean ->
                    if (hotWordBean.selected) {
                        topIndex = index
                    }
                }
            }

            // Makes the tapped word the only selected one and redraws the top row. It then loads
            // that word's meta entries into the second row, shows that row and its title only for
            // more than one entry, and passes the listener a confirm action that closes the popup.
            val onTopSelect: (type: Int, index: Int) -> Unit = { type, index ->
                topIndex = index
                hotWordList?.let { hotWordList ->
                    hotWordList.forEachIndexed { i, hotWordBean ->
                        hotWordBean.selected = index == i
                    }
                    (rvTopIndicator.adapter as IndicatorAdapter).replaceTopWords(hotWordList)
                    // A null meta list is treated as empty, so the second row is cleared and
                    // hidden.
                    val hotWordMeta = hotWordList[topIndex].hot_word_meta ?: emptyList<HotWordMetaBean>()
                    hotWordMeta?.let {
                        (rvSecondIndicator.adapter as IndicatorAdapter).replaceSecondWords(
                            it
                        )
                        rvSecondIndicator.visibility =
                            if (hotWordMeta.size > 1) VISIBLE else GONE
                        tvBottomTitle.visibility = if (hotWordMeta.size <= 1) {
                            GONE
                        } else {
                            VISIBLE
                        }

                    }
                    // The listener decides whether and when to call the confirm lambda; the popup
                    // stays open until it does.
                    onIndicatorSelectListener?.invoke(hotWordList) {
                        popupWindow.dismiss()
                    }
                }
            }
            rvTopIndicator.adapter = IndicatorAdapter(onIndicatorItemClick = onTopSelect)
            // Marks only the tapped meta entry of the current top word as selected and notifies
            // the listener with a no-op confirm. It then dismisses, even when that word's meta
            // list is null.
            val onSecondSelect: (type: Int, index: Int) -> Unit = { type, index ->
                hotWordList?.let { hotWordList ->
                    hotWordList[topIndex].hot_word_meta?.let {
                        it.forEachIndexed { i: Int, hotWordMetaBean: HotWordMetaBean ->
                            hotWordMetaBean.selected = index == i
                        }
                        (rvSecondIndicator.adapter as IndicatorAdapter).replaceSecondWords(
                            it
                        )

                        onIndicatorSelectListener?.invoke(hotWordList) {}

                    }
                }
                popupWindow.dismiss()
            }
            // Fixed at creation from the list size: with exactly one hot word it is true, and the
            // second-row items take the filled style instead of the outlined one.
            rvSecondIndicator.adapter =
                IndicatorAdapter(
                    type = 1,
                    isTopIndicatorGone = hotWordList.isNullOrEmpty() || hotWordList?.size == 1,
                    onIndicatorItemClick = onSecondSelect
                )
            // Initial fill: the top row gets all the words, and the second row gets the meta
            // entries at topIndex; a null meta list leaves the second row empty.
            hotWordList?.let {
                (rvTopIndicator.adapter as IndicatorAdapter).replaceTopWords(it)
                it[topIndex].hot_word_meta?.let {
                    (rvSecondIndicator.adapter as IndicatorAdapter).replaceSecondWords(it)
                }
            }
            // A single word is not shown as a choice: a size of 0 or 1 gives GONE, and a size of 2
            // gives VISIBLE.
            val topVisibility = if ((hotWordList?.size ?: 0) == 0 || hotWordList?.size == 1) {
                GONE
            } else {
                VISIBLE
            }
            // The same rule applies to the selected word's meta entries: 0 or 1 entry hides both
            // the second row and its title.
            val bottomVisibility =
                if ((hotWordList?.get(topIndex)?.hot_word_meta?.size ?: 0) == 0 || hotWordList?.get(
                        topIndex
                    )?.hot_word_meta?.size == 1
                ) {
                    GONE
                } else {
                    VISIBLE
                }
            rvSecondIndicator.visibility =
                bottomVisibility
            tvBottomTitle.visibility = bottomVisibility
            rvTopIndicator.visibility = topVisibility
            // When only the top row is visible, its title is hidden as well.
            if (tvBottomTitle.isGone && rvSecondIndicator.isGone && rvTopIndicator.isVisible) {
                tvTopTitle.visibility = GONE
            }

            // The count check keeps a second decoration from being added and doubling the spacing.
            if (rvTopIndicator.itemDecorationCount == 0) {
                rvTopIndicator.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val position = parent.getChildLayoutPosition(view)
                        // A column value of 0 marks the fourth item in a row. Position 3 gives
                        // (3+1)%4=0, so it has no right gap, while positions 0 to 2 get sw_px_12.
                        // Every item gets sw_px_8 below it.
                        val column = (position + 1) % 4
                        outRect.set(
                            0,
                            0,
                            if (column == 0) 0 else context.resources.getDimensionPixelSize(R.dimen.sw_px_12),
                            context.resources.getDimensionPixelSize(R.dimen.sw_px_8)
                        )
                    }
                })
            }
            if (rvSecondIndicator.itemDecorationCount == 0) {
                rvSecondIndicator.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val position = parent.getChildLayoutPosition(view)
                        // Same four-column spacing rule as the top row.
                        val column = (position + 1) % 4
                        outRect.set(
                            0,
                            0,
                            if (column == 0) 0 else context.resources.getDimensionPixelSize(R.dimen.sw_px_12),
                            context.resources.getDimensionPixelSize(R.dimen.sw_px_8)
                        )
                    }
                })
            }
        }


    }

    /**
     * Runs from the dismiss listener for each dismissal: buttons, shadow or container taps,
     * outside touches and the back key.
     */
    abstract fun onDismiss()

    /**
     * A y offset of minus the anchor's measured height moves the popup's top edge up to the
     * anchor's top, so the popup covers the anchor. If the anchor is unmeasured (height 0), this
     * matches showBelowAnchor. Calls made while the popup is showing are ignored.
     */
    fun showAboveAnchor(anchor: View) {
        if (popupWindow.isShowing) {
            return
        }
        val offsetX = 0
        popupWindow.showAsDropDown(anchor, offsetX, -anchor.measuredHeight)
    }

    /**
     * Clears every tag flag without reselecting defaults, redrawing the list or calling any
     * listener; the list shows the change only when it next binds.
     */
    fun clearSelection() {
        hotKeyData?.let { hotKeyData ->
            hotKeyData.filterList.forEach { listData ->
                listData.tags.forEach { tag ->
                    tag.selected = false
                }
            }
        }
    }


    /**
     * Places the popup's top edge at the anchor's bottom edge; calls made while it is showing are
     * ignored.
     */
    fun showBelowAnchor(anchor: View) {
        if (popupWindow.isShowing) {
            return
        }
        val offsetX = 0
        popupWindow.showAsDropDown(anchor, offsetX, 0)
    }

    /**
     * One row per filter group. The callback receives the group position and the tapped tag
     * position.
     */
    inner class RecyclerListAdapter(
        val onItemClick: (position: Int, selectPosition: Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerListAdapter.ViewHolder>() {
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var titleView: TextView? = null
            var listView: RecyclerView? = null

            init {
                titleView = view.findViewById(R.id.tv_title)
                listView = view.findViewById(R.id.rv_list)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.store_recycler_item_hotkey_floor_vert,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Reads hotKeyData on each bind, so changes to filterList appear after
            // notifyDataSetChanged.
            val bean = hotKeyData?.filterList?.get(position)
            bean?.let {
                holder.titleView?.text = it.titleText
                if (it.titleText.isNullOrEmpty()) {
                    holder.titleView?.isGone = true
                }
                holder.listView?.layoutManager =
                    GridLayoutManager(context, 3)


                // Each bind creates a new FilterAdapter over the group's own tags list, so its
                // selection changes land directly in hotKeyData.
                holder.listView?.adapter =
                    FilterAdapter(it.tags) { selectPosition ->
                        onItemClick(position, selectPosition)
                    }
            }

        }

        override fun getItemCount(): Int {
            return hotKeyData?.filterList?.size ?: 0
        }
    }

    /**
     * Single selection within one group: a tap clears the other tags of the same list.
     */
    inner class FilterAdapter(
        val tagList: List<FilterTag>,
        val onItemClick: (selectPosition: Int) -> Unit
    ) :
        RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        inner class ViewHolder(view: View, parentWidth: Int) : RecyclerView.ViewHolder(view) {
            var textView: TextView? = null
            var parentWidth: Int
            var itemWidth: Int

            init {
                textView = view.findViewById(R.id.tv_content)
                this.parentWidth = parentWidth
                // Three columns with two sw_px_12 gaps between them: a 1000 px parent with 12 px
                // gaps gives (1000-24)/3 = 325. The width is read from the parent when the holder
                // is created.
                itemWidth = (parentWidth - context.resources.getDimensionPixelSize(R.dimen.sw_px_12) * 2) / 3
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.store_hotkey_filter_item, parent, false),
                parent.measuredWidth
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.textView?.text = tagList[position].name
            holder.textView?.layoutParams?.width = holder.itemWidth
            // Items at positions 2, 5, 8 and so on (the third column) get no padding; the others
            // get sw_px_12 bottom padding on the enclosing ConstraintLayout.
            if ((position + 1) % 3 == 0) {
                (holder.textView?.parent as ConstraintLayout?)?.setPadding(0,0,0,0)
            }else{
                (holder.textView?.parent as ConstraintLayout?)?.setPadding(0,0,0,
                    context.resources.getDimensionPixelSize(R.dimen.sw_px_12)
                )
            }
            holder.textView?.let {
                bindTagStyle(it, tagList[position])
            }
            // Makes the tapped tag the only selected one and restyles it. It then redraws the
            // whole grid so that other items drop their highlight, and reports the position.
            holder.textView?.setOnClickListener {
                holder.textView?.let { textView ->
                    for (i in 0..(tagList.size - 1)) {
                        tagList[i].selected = i == position
                    }
                    bindTagStyle(textView, tagList[position])
                }
                notifyDataSetChanged()
                onItemClick(position)
            }
        }

        override fun getItemCount(): Int {
            return tagList.size
        }

        /**
         * Style follows the selected flag: selected tags get the blue corner drawable and bold
         * text, and unselected ones get the plain drawable and normal weight.
         */
        fun bindTagStyle(tv: TextView, tagBean: FilterTag) {
            if (tagBean.selected) {
                tv.background = context.resources.getDrawable(R.drawable.store_shape_corners_blue_dp34)
                tv.setTextColor(Color.parseColor("#1A87FF"))
                tv.paint.isFakeBoldText = true
            } else {
                tv.background = context.resources.getDrawable(R.drawable.store_shape_corners_dp34)
                tv.setTextColor(Color.parseColor("#CC01070D"))
                tv.paint.isFakeBoldText = false
            }
        }

    }

    /**
     * A type of 0 shows topWords; any other type shows secondWords. isTopIndicatorGone chooses
     * which second-row style styleSecondItem uses.
     */
    inner class IndicatorAdapter(
        val type: Int = 0,
        val isTopIndicatorGone: Boolean = false,
        val onIndicatorItemClick: (type: Int, index: Int) -> Unit
    ) :
        RecyclerView.Adapter<IndicatorAdapter.ViewHolder>() {
        /**
         * The replace methods copy references into these lists, so the beans are shared with the
         * caller, and flags set elsewhere show at the next bind.
         */
        var topWords = ArrayList<HotWordBean>()

        var secondWords = ArrayList<HotWordMetaBean>()


        inner class ViewHolder(view: View, itemWidth: Int) : RecyclerView.ViewHolder(view) {
            var textView: TextView? = null
            var container: LinearLayout? = null
            var itemWidth: Int = 0

            init {
                textView = view.findViewById(R.id.tv_content)
                container = view.findViewById(R.id.ll_container)
                this.itemWidth = itemWidth
            }
        }

        fun replaceTopWords(hot_word_list: List<HotWordBean>) {
            this.topWords.clear()
            this.topWords.addAll(hot_word_list)
            notifyDataSetChanged()
        }

        fun replaceSecondWords(metaList: List<HotWordMetaBean>) {
            this.secondWords.clear()
            this.secondWords.addAll(metaList)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return if (type == 0) topWords.size else secondWords.size
        }

        /**
         * Width for four columns with three sw_px_12 gaps: a 1000 px parent with 12 px gaps gives
         * (1000-36)/4 = 241.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.store_stroe_recycler_item_parent_activity_floor_indicator,
                    parent,
                    false
                ),
                (parent.measuredWidth - context.resources.getDimensionPixelSize(R.dimen.sw_px_12) * 3) / 4
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The cast requires the container's params to be ConstraintLayout params. Margins,
            // padding, widths and text style are set again on each bind because holders are
            // reused.
            val lp = holder.container?.layoutParams as ConstraintLayout.LayoutParams
            lp.setMargins(0, 0, 0, 0)
            holder.textView?.let {
                it.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.sw_px_8), 0, context.resources.getDimensionPixelSize(R.dimen.sw_px_8))
            }
            holder.textView?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            (holder.container?.parent as ConstraintLayout).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            holder.textView?.setSingleLine()
            holder.textView?.paint?.isFakeBoldText = true
            holder.textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            if (type == 0) {
                holder.textView?.text = topWords[position].hot_word_tag
                holder.textView?.let { textView ->
                    textView.setOnClickListener {
                        // The owner's lambda runs first and updates the flags, possibly replacing
                        // the lists; then this item is restyled from the bean at its position.
                        onIndicatorItemClick(type, position)
                        styleTopItem(type, textView, topWords[position])
                    }
                    styleTopItem(type, textView, topWords[position])
                }
            } else {
                holder.textView?.text = secondWords[position].hot_word

                holder.textView?.let { textView ->
                    textView.setOnClickListener {
                        onIndicatorItemClick(type, position)
                        styleSecondItem(type, textView, secondWords[position], isTopIndicatorGone)
                    }
                    styleSecondItem(type, textView, secondWords[position], isTopIndicatorGone)
                }
            }
        }

        /**
         * Acts only for type 0: a filled blue background when selected, and gray otherwise.
         */
        fun styleTopItem(type: Int, tv: TextView, bean: HotWordBean) {
            if (type == 0) {
                if (bean.selected) {
                    tv.background =
                        context.resources.getDrawable(R.drawable.shape_bg_blue_4)
                    tv.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    tv.background = context.resources.getDrawable(R.drawable.shape_bg_gray_4)

                    tv.setTextColor(Color.parseColor("#9901070D"))
                }
            }
        }

        /**
         * Acts only for type 1. When gone is true it uses the same filled backgrounds as the top
         * row; otherwise it uses outlined backgrounds with blue or gray text.
         */
        fun styleSecondItem(
            type: Int,
            tv: TextView,
            bean: HotWordMetaBean,
            gone: Boolean = false
        ) {
            if (type == 1) {
                if (gone) {
                    if (bean.selected) {
                        tv.background =
                            context.resources.getDrawable(R.drawable.shape_bg_blue_4)
                        tv.setTextColor(Color.parseColor("#FFFFFF"))
                    } else {
                        tv.background = context.resources.getDrawable(R.drawable.shape_bg_gray_4)
                        tv.setTextColor(Color.parseColor("#9901070D"))
                    }

                } else {
                    if (bean.selected) {
                        tv.background =
                            context.resources.getDrawable(R.drawable.store_shape_bg_stroke_blue_4_4)
                        tv.setTextColor(Color.parseColor("#1A87FF"))
                    } else {
                        tv.background =
                            context.resources.getDrawable(R.drawable.store_shape_bg_stroke_gray_4)
                        tv.setTextColor(Color.parseColor("#9901070D"))
                    }
                }
            }
        }

    }
}
