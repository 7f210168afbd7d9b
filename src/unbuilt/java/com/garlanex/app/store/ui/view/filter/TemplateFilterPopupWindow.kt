/*
 * Shows a list of tags in a popup, as a 4-column grid, a 6-column grid or a single list, chosen
 * once by the constructor type, and reports the tag the user picks. The init block sizes the
 * window, builds the content through createContentView and wires every dismiss path. Only the
 * adapter for the chosen type is created, and all adapters share tagList, so setData refills that
 * list in place and the notify calls on the null adapters do nothing. onItemClick moves the
 * selected flag, notifies, calls the select listener and dismisses, while tapping the already
 * selected tag only dismisses.
 */
package com.garlanex.app.store.ui.view.filter

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ListView
import android.widget.PopupWindow
import com.garlanex.app.R
import com.garlanex.app.store.model.TemplateTagModel
import com.garlanex.app.store.ui.adapter.FilterCompactGridAdapter
import com.garlanex.app.store.ui.adapter.FilterGridAdapter
import com.garlanex.app.store.ui.adapter.FilterListAdapter
import com.garlanex.app.util.display.DensityUtil

/**
 * type defaults to TYPE_LIST, and any value other than the two grid constants gets the list
 * layout.
 */
class TemplateFilterPopupWindow(private val ctx: Context, private val type: Int = TYPE_LIST) : PopupWindow(ctx), AdapterView.OnItemClickListener {
    companion object {
        private const val TAG = "TemplateFilterPopupWindow"
        const val TYPE_GRID_4 = 1
        const val TYPE_GRID_6 = 2
        const val TYPE_LIST = 3
    }

    /**
     *  分类数据列表
     *  四列的适配器
     *  六列的适配器
     *  列表的适配器
     */
    private val tagList = arrayListOf<TemplateTagModel.SecondTag>()
    /**
     * Only the field matching type is ever assigned, and each adapter wraps the same tagList
     * instance.
     */
    private var fourColumnAdapter: FilterCompactGridAdapter? = null
    private var sixColumnAdapter: FilterGridAdapter? = null
    private var listAdapter: FilterListAdapter? = null

    /**
     * Dismiss 监听器
     * 选中某个子项监听器，将子项数据返回
     */
    private var dismissListener: (() -> Unit)? = null
    /**
     * Both listeners are optional, and with none set the safe calls simply skip.
     */
    private var itemSelectListener: ((TemplateTagModel.SecondTag) -> Unit)? = null

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Screen height minus 115dp and the status bar, e.g. 2000px at 3x density with a 75px bar:
        // 2000 - 345 - 75 = 1580px.
        height = DensityUtil.screenHeight() - DensityUtil.dp(115f) - DensityUtil.statusBarHeight(ctx.resources)
        // contentView must be set before the key listener below is attached to it.
        contentView = createContentView()
        // With a background set and isOutsideTouchable true, touches outside the window dismiss
        // it.
        setBackgroundDrawable(ctx.resources.getDrawable(R.drawable.transparent))
        isOutsideTouchable = true
        // Focus lets the popup receive key events, including the back key handled below.
        isFocusable = true
        // Every dismissal, whether from an item click, the background, the back key or an outside
        // touch, reaches dismissListener.
        setOnDismissListener { dismissListener?.invoke() }
        contentView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        dismiss()
                        true
                    }
                    else -> false
                }
            } else false
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Positions outside tagList are ignored.
        if (position >= 0 && position < tagList.size) {
            // 判断和上一次点击的是否是同一个 item
            val lastClick = tagList.find { it.selected }
            // The same-item check needs both ids non-empty, so tapping a tag with an empty or null
            // id selects it and reports it again.
            if (!TextUtils.isEmpty(lastClick?.id) && !TextUtils.isEmpty(tagList[position].id)) {
                if (tagList[position].id == lastClick?.id) {
                    // 点击了一个相同的 item 直接关闭 popupWindow
                    dismiss()
                    return
                }
            }

            // Clearing every flag first leaves exactly one tag selected.
            tagList.forEach { it.selected = false }
            tagList[position].selected = true   // 设置 item 选中
            fourColumnAdapter?.notifyDataSetChanged()
            sixColumnAdapter?.notifyDataSetChanged()
            listAdapter?.notifyDataSetChanged()
            // The select listener runs before dismiss, so it fires ahead of dismissListener.
            itemSelectListener?.invoke(tagList[position])
            dismiss()
        }
    }

    /**
     * Called from init; the chosen branch assigns its adapter field and registers this window as
     * the item click listener.
     */
    fun createContentView(): View {
        val popupLayout = when (type) {
            TYPE_GRID_4 -> {
                LayoutInflater.from(ctx).inflate(R.layout.view_template_filter_grid, null)
                        .apply {
                            // Tapping the blank area around the grid closes the popup.
                            findViewById<View>(R.id.fl_filter_grid_bg).setOnClickListener { dismiss() }   // 设置背景空白点击监听
                            findViewById<GridView>(R.id.gv_template_filter).apply {
                                numColumns = 4  // 设置 4 列
                                fourColumnAdapter = FilterCompactGridAdapter(ctx, tagList)
                                adapter = fourColumnAdapter
                                onItemClickListener = this@TemplateFilterPopupWindow
                            }
                        }
            }

            TYPE_GRID_6 -> {
                LayoutInflater.from(ctx).inflate(R.layout.view_template_filter_grid, null)
                        .apply {
                            findViewById<View>(R.id.fl_filter_grid_bg).setOnClickListener { dismiss() }
                            findViewById<GridView>(R.id.gv_template_filter).apply {
                                numColumns = 6
                                sixColumnAdapter = FilterGridAdapter(ctx, tagList)
                                adapter = sixColumnAdapter
                                onItemClickListener = this@TemplateFilterPopupWindow
                            }
                        }
            }

            else -> {
                // Covers TYPE_LIST and any unknown type.
                LayoutInflater.from(ctx).inflate(R.layout.view_template_filter_list, null)
                        .apply {
                            findViewById<View>(R.id.fl_filter_list_bg).setOnClickListener { dismiss() }
                            findViewById<ListView>(R.id.lv_filter_list).apply {
                                listAdapter = FilterListAdapter(ctx, tagList)
                                adapter = listAdapter
                                onItemClickListener = this@TemplateFilterPopupWindow
                            }
                        }
            }
        }

        return popupLayout
    }

    /**
     * Selected flags come from the given items, so a tag already marked selected in data is
     * treated as the last pick in onItemClick.
     */
    fun setData(data: List<TemplateTagModel.SecondTag>) {
        // The list is refilled in place because the adapters hold this exact instance.
        tagList.clear()
        tagList.addAll(data)
        fourColumnAdapter?.notifyDataSetChanged()
        sixColumnAdapter?.notifyDataSetChanged()
        listAdapter?.notifyDataSetChanged()
    }

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    fun setItemSelectListener(listener: (TemplateTagModel.SecondTag) -> Unit) {
        itemSelectListener = listener
    }
}
