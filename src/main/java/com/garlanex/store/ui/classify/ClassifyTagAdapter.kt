/*
 * Adapts a list of classifies to a FlowLayout, giving each entry a tag view with its name.
 */
package com.garlanex.store.ui.classify

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.garlanex.store.R
import com.garlanex.store.data.classify.Classify
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/** The sub-classifies of a text row as tags showing their names. */
class ClassifyTagAdapter(private val context: Context, classifies: List<Classify>) : TagAdapter<Classify>(classifies) {
    override fun getView(parent: FlowLayout, position: Int, t: Classify): View {
        // attachToRoot is false because FlowLayout adds the view itself; the layout's root must be
        // a TextView or the cast throws.
        val tag = LayoutInflater.from(context).inflate(R.layout.store_item_classify_tag, parent, false) as TextView
        tag.text = t.name
        return tag
    }
}
