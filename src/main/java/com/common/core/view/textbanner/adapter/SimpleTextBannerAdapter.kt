/*
 * Supplies one view per string, built from a layout whose root must be a TextView, so the cast in
 * getView holds. Each view's click reports its own string to the listener set at that time.
 */
package com.common.core.view.textbanner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes

/**
 * The texts of a TextBanner, each shown in the given layout, whose root is a TextView.
 */
class SimpleTextBannerAdapter(
    private val context: Context?,
    @LayoutRes private val layoutId: Int,
    private val texts: List<String>
) : BaseAdapter() {

    interface OnItemClickListener {
        fun onItemClick(text: String?)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun getCount(): Int = texts.size

    override fun getItem(position: Int): String = texts[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when given, otherwise inflates with the supplied context or, if that
        // is null, the parent's. attachToRoot is false, so the caller adds the view.
        val view = convertView ?: LayoutInflater.from(context ?: parent.context).inflate(layoutId, parent, false)
        val text = texts[position]
        (view as TextView).text = text
        // The listener field is read at click time, so a listener set after the views exist still
        // receives clicks. The text is captured per view.
        view.setOnClickListener { onItemClickListener?.onItemClick(text) }
        return view
    }
}
