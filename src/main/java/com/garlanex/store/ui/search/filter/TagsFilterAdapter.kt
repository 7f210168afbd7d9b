/*
 * Turns each item of a tags-selector filter into a boxed tag for the flow layout. A fresh text tag
 * is inflated for every position and carries only the item's name.
 */
package com.garlanex.store.ui.search.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.garlanex.store.R
import com.garlanex.store.data.search.PopupFilter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/** The items of a "tags-selector" filter (scenes, styles ...) as boxed tags showing their names. */
class TagsFilterAdapter(private val context: Context, items: List<PopupFilter>) : TagAdapter<PopupFilter>(items) {
    override fun getView(parent: FlowLayout, position: Int, t: PopupFilter): View {
        // The tag is inflated against the flow layout but not attached, so its layout params come
        // from there; the root of the layout must be a TextView or this cast throws.
        val tag = LayoutInflater.from(context).inflate(R.layout.store_item_filter_tags, parent, false) as TextView
        tag.text = t.name
        return tag
    }
}
