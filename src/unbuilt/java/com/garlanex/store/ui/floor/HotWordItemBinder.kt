/*
 * Binds each hot-word tab of a FlowTabLayout by setting its text, styling it from the item's
 * selected flag and installing a click handler. A click does the following: marks only entries
 * whose filter_id matches the clicked one as selected, reports the click, and refreshes the tab
 * strip and the single-row list. It then loads the word's template with scene 1 and scrolls the
 * strip to centre the tab. Items that are not HotWordMetaBean are left unbound, and the view is
 * returned unchanged.
 */
package com.garlanex.store.ui.floor

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.HotWordBean
import com.garlanex.store.data.HotWordMetaBean
import com.garlanex.store.view.FlowTabLayout

class HotWordItemBinder(
    private val suggestionList: MutableList<HotWordMetaBean>,
    private val loadTemplate: (templateId: String, filter: String, scene: Long) -> Unit,
    private val hotWordList: List<HotWordBean>,
    private val adapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : FlowTabLayout.ItemBinder<Any>() {

    override fun bind(
        item: Any?,
        viewHolder: FlowTabLayout.ViewHolder?,
        itemView: View,
        position: Int
    ): View {
        if (item is HotWordMetaBean) {
            // item.selected is read each time the lambda runs, so the style follows the flag at
            // that moment. Selected tabs get bold white text on blue, and others get plain dark
            // text on light blue.
            val updateStyle: (TextView?) -> Unit = {

                if (item.selected) {
                    val textView: TextView? = it
                    textView?.paint?.isFakeBoldText = true
                    textView?.background =
                        adapter.context.resources.getDrawable(R.drawable.store_shape_bg_blue_6)
                    textView?.setTextColor(Color.WHITE)
                } else {
                    val textView: TextView? = it
                    textView?.paint?.isFakeBoldText = false
                    textView?.background =
                        adapter.context.resources.getDrawable(R.drawable.shape_bg_light_blue_6)
                    textView?.setTextColor(Color.parseColor("#001D66"))
                }
            }
            viewHolder?.setText(R.id.tv_content, item.hot_word)

            (viewHolder?.findView<View>(R.id.tv_content) as TextView?)?.setOnClickListener {
                var index = 0
                // index ends as the last matching position, or 0 if nothing matches.
                suggestionList.forEachIndexed { i, hotWordBean ->
                    hotWordBean.selected = hotWordBean.filter_id == item.filter_id
                    if (hotWordBean.selected) {
                        index = i
                    }
                }

                // hotWordList must be non-empty.
                adapter.reportHotWordClick(null, hotWordList[0], index)

                val textView = it as TextView?
                updateStyle.invoke(textView)

                with(holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder) {
                    flowTabLayout?.refreshItems()
                    singleRecyclerView?.adapter?.notifyDataSetChanged()
                    singleRecyclerView?.smoothScrollToPosition(index)
                    adapter.loadingListener?.invoke(false)

                    loadTemplate(item.filter_id.toString(), item.hot_word.toString(), 1L)

                    // 计算textview居中的偏移量
                    if (textView != null) {
                        // Example: parent left 100, holder width 400, tab width 80 gives 100 - 200
                        // + 40 = -60, which scrolls to 0.
                        val offset =
                            (textView.parent as ViewGroup).left - holder.itemView.measuredWidth / 2 + textView.measuredWidth / 2   // 获取textview距离左侧已滑动的距离
                        horizontalScrollView?.smoothScrollTo(
                            if (offset < 0) 0 else offset,
                            0
                        )
                    }
                }
            }
            // Styling at bind time makes a rebind show the current selection.
            val textView: TextView? = viewHolder?.findView(R.id.tv_content)
            updateStyle.invoke(textView)
        }

        return itemView
    }
}
