/*
 * Builds one TemplateView per template, a third of the screen wide, and binds it to the item at
 * its position in a list owned by the caller. When the row preloadCount places before the last one
 * is bound, the adapter calls the registered load-more action. The action runs each time that
 * position is bound.
 */
package com.garlanex.app.newstore.list

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.common.base.template.bean.TemplateModel
import com.garlanex.app.newstore.store.ui.view.TemplateView
import com.garlanex.app.util.display.DensityUtil

internal class TemplateRecyclerAdapter(context: Activity, data: List<TemplateModel>, source: String) : RecyclerView.Adapter<TemplateRecyclerAdapter.TemplateRecyclerViewHolder>() {

    /**
     * This stays null until setOnLoadMoreListener is called, so triggerLoadMore does nothing
     * before then.
     */
    private var loadMoreAction: (() -> Unit)? = null

    // 触发加载这一页的预加载数量
    var preloadCount: Int = 0

    private val activity = context
    private val data = data
    private val source = source

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateRecyclerViewHolder {
        val templateView = TemplateView(activity)
        templateView.setTemplateSource(source)
        // A third of the screen width, truncated, matches the three-column grid.
        templateView.layoutParams.width = (DensityUtil.screenWidth() / 3F).toInt()
        return TemplateRecyclerViewHolder(templateView)
    }

    override fun onBindViewHolder(holder: TemplateRecyclerViewHolder, position: Int) {
        (holder.itemView as? TemplateView)?.setTemplateData(data[position])

        // For example, with 20 items and preloadCount 5, binding position 14 triggers the action.
        // When itemCount is no larger than preloadCount, the target position is negative and the
        // action never fires.
        if (position == itemCount - preloadCount - 1) {
            triggerLoadMore()
        }
    }

    fun setOnLoadMoreListener(action: () -> Unit) {
        loadMoreAction = action
    }

    private fun triggerLoadMore() {
        loadMoreAction?.invoke()
    }

    override fun getItemCount() = data.size

    class TemplateRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
