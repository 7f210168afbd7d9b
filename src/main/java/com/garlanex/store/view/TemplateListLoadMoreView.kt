package com.garlanex.store.view

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.garlanex.store.R

/**
 * The load-more row of a floor's template waterfall. At the end of the list it shows the floor's "more" text,
 * and a tap on it runs the floor's more action.
 */
class TemplateListLoadMoreView : LoadMoreView() {

    private var moreText: String = ""
    private var moreClick: View.OnClickListener? = null

    fun setLoadMoreText(text: String, listener: View.OnClickListener) {
        moreText = text
        moreClick = listener
    }

    override fun convert(holder: BaseViewHolder) {
        super.convert(holder)
        holder.getView<TextView>(loadEndViewId)?.apply {
            text = moreText
            setOnClickListener(moreClick)
        }
    }

    override fun getLayoutId(): Int = R.layout.store_template_list_load_more

    override fun getLoadingViewId(): Int = R.id.store_load_more_loading

    override fun getLoadFailViewId(): Int = R.id.store_load_more_fail

    override fun getLoadEndViewId(): Int = R.id.store_load_more_end
}
