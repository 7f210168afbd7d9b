/*
 * Lists Template items through BaseQuickAdapter, inflating the topic-floor child layout for each
 * row. Binding is left to the base adapter's onBindViewHolder, which hands each item to convert.
 */
package com.garlanex.store.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.store.R
import com.garlanex.store.data.Template

class TopicCenterRecyclerAdapter : BaseQuickAdapter<Template, BaseViewHolder>(R.layout.store_recycler_item_child_topic_floor) {


    override fun convert(helper: BaseViewHolder, item: Template?) {

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

}
