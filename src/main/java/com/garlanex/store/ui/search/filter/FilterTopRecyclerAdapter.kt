/*
 * Renders each "tags-selector" filter as a title over a row of text tabs, one per option, and
 * reports choices through OnFilterSelectedListener. Every bind rebuilds the row's tabs and tab
 * listener and adds all tabs unselected. It then posts TabSelectRunnable to select the option
 * stored in searchFilters after 50 ms. A selected tab is restyled, and an unselected one returns
 * to the default style. The first selection in each bind only restores state. Later ones store the
 * value in searchFilters and call onValueSelected, while onOptionSelected is also gated by the
 * adapter-wide isSuppressSelection flag.
 */
package com.garlanex.store.ui.search.filter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.MinSpacingTabLayout
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.google.android.material.tabs.TabLayout
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.PopupFilter
import com.garlanex.store.data.search.selectedIndex
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class FilterTopRecyclerAdapter(searchFilters: MutableMap<String, String>) :
    BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.store_recycler_item_filter_top) {

    var listener: OnFilterSelectedListener? = null
    private var searchFilters: MutableMap<String, String>
    /**
     * Set to true once onOptionSelected has fired, which blocks further calls from every row until
     * setSuppressSelectionFlag(false) resets it.
     */
    var isSuppressSelection = false

    fun setSuppressSelectionFlag(bool: Boolean) {
        isSuppressSelection = bool
    }

    init {
        this.searchFilters = searchFilters
    }

    public fun setFilterListener(listener: OnFilterSelectedListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: FilterItem?) {
        item?.let { it ->
            mContext?.let { context ->
                if (it.type == "tags-selector") {
                    val v = helper.getView<View>(R.id.v_block)
                    val k = "itemCount=$itemCount:adapterPosition=${helper.adapterPosition}"
                    if (itemCount > 0) {
                        // Only the last adapter position hides v_block. With itemCount 4, position
                        // 3 hides it and positions 0 to 2 show it.
                        if (helper.adapterPosition == itemCount - 1) {
                            v.visibility = View.GONE
                        } else {
                            v.visibility = View.VISIBLE
                        }
                    }


                    helper.setText(R.id.tv_filter_type, it.title)
                    val tabLayout = helper.getView<MinSpacingTabLayout>(R.id.tablayout_labels)
                    val selectedIndex = it.selectedIndex(searchFilters)
                    // The holder may come from another item, so old tabs and listeners are cleared
                    // first. Otherwise listeners would stack and fire several times per selection.
                    tabLayout.removeAllTabs()
                    tabLayout.setSelectedTabIndicatorHeight(0)
                    tabLayout.clearOnTabSelectedListeners()

                    // Local to this bind and captured by the listener below, so each rebuild
                    // starts again at true.
                    var isFirst = true;

                    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener,
                        TabHost.OnTabChangeListener {
                        override fun onTabChanged(tabId: String?) {

                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {

                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {

                            // Every custom view is one of the TextViews built below, so these
                            // casts hold.
                            val views: View = tab!!.customView!!
                            val tv: TextView = views as TextView
                            tv.background = mContext.resources.getDrawable(R.drawable.shape_bg_gray_4)
                            tv.setTextColor(Color.parseColor("#B101070D"))

                            val selectKey = tv.tag.toString()
                        }

                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            val selectTabPosition = tab?.position
                            val views: View = tab!!.customView!!
                            val tv: TextView = views as TextView
                            tv.background =
                                mContext.resources.getDrawable(R.drawable.store_shape_bg_e8f3ff_4)
                            tv.setTextColor(mContext.resources.getColor(R.color.color_1A87FF))

                            // The first selection after a rebuild comes from the posted restore of
                            // the stored choice, so it is neither written back nor reported as a
                            // new value.
                            if (!isFirst) {
                                // The tag holds the option's value, set when the tab was created.
                                searchFilters.put(it.key, tv.tag as String)
                                if (listener != null) {
                                    listener!!.onValueSelected(it.key,tv.tag.toString())
                                }
                            }

                            val p = helper.adapterPosition
                            val tag: String =
                                "${this@FilterTopRecyclerAdapter.toString()}->${p.toString()}->${it.title}->${tv.tag.toString()}->${tv.text.toString()}"

                            if (!isSuppressSelection) {
                                // Passes the row's adapter position, the filter key and the tab
                                // index.
                                listener?.onOptionSelected(helper.adapterPosition, it.key, selectTabPosition!!)
                                isSuppressSelection = true
                            }
                            isFirst =false
                        }
                    })

                    if (it.items != null) {
                        for (i in it.items!!) {
                            val view = TextView(context)
                            //设置内容
                            view.setText(i!!.name)
                            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F)

                            //设置背景
                            view.background = context!!.resources.getDrawable(R.drawable.shape_bg_gray_4)
                            view.setTextColor(Color.parseColor("#B101070D"))
                            view.setPadding(
                                DensityUtils.dpToPx(mContext, 12f),
                                DensityUtils.dpToPx(mContext, 5f),
                                DensityUtils.dpToPx(mContext, 12f),
                                DensityUtils.dpToPx(mContext, 5f)
                            )
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            view.setLayoutParams(params)

                            view.setTag(i.value)
                            // Passing false adds the tab without selecting it, so no selection
                            // events fire until the posted runnable runs.
                            tabLayout.addTab(tabLayout.newTab().setCustomView(view), false)

                        }
                    }
                    // Runs after the new tabs are in place; an index with no matching tab selects
                    // nothing.
                    tabLayout.postDelayed(TabSelectRunnable(tabLayout!!, selectedIndex), 50)
                }
            }
        }
    }

    class TopFilterTagAdapter(private val context: Context, items: List<PopupFilter>) :
        TagAdapter<PopupFilter>(items) {
        /**
         * The inflated layout's root must be a CheckedTextView, or this cast throws
         * ClassCastException.
         */
        override fun getView(parent: FlowLayout?, position: Int, filter: PopupFilter?): View {
            val tvTag =
                View.inflate(context, R.layout.store_filter_top_item, null) as CheckedTextView
            tvTag.text = filter?.name
            return tvTag
        }

        /**
         * Mirrors the flow layout's selection onto the view's checked state, and unSelected clears
         * it again.
         */
        override fun onSelected(position: Int, view: View?) {
            super.onSelected(position, view)
            if (view != null) {
                (view as? CheckedTextView)?.setChecked(true)

            }
        }

        override fun unSelected(position: Int, view: View?) {
            super.unSelected(position, view)
            if (view != null) {
                (view as? CheckedTextView)?.setChecked(false)
            }
        }

    }

    //内部Listener接口
    interface OnFilterSelectedListener {
        /**
         * Receives the filter key and the chosen option's value after a user pick.
         */
        fun onValueSelected(key: String, value: String)

        /**
         * Called only while isSuppressSelection is false, which the caller then sets to true.
         */
        fun onOptionSelected(filterPosition: Int, key: String, position: Int)
    }


}
