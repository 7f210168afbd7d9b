/*
 * Binds Work items into item_recycle_bin rows, loading thumbnails with Glide and showing the title
 * and remaining-days text. In selection mode, set by showSelector, checkboxes appear and tapping a
 * row flips its checkbox. The tap also records or drops the row's layout position in hashSet and
 * reports the new state with the item's works_id through selector. Each mode switch clears all
 * checks and rebinds every row.
 */
package com.garlanex.recyclebin.data

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.recyclebin.R
import com.garlanex.recyclebin.bean.Work

class RecycleBinAdapter : BaseQuickAdapter<Work, BaseViewHolder>(R.layout.item_recycle_bin) {

    private var isShow: Boolean = false
    // Layout positions of the currently checked items
    private val hashSet = HashSet<Int>()

    /**
     * Clearing hashSet here means each switch, on or off, starts with nothing checked.
     */
    fun showSelector(b: Boolean) {
        isShow = b
        hashSet.clear()
        notifyDataSetChanged()
    }

    /**
     * Receives (checked, works_id); the default ignores taps until a caller assigns a handler.
     */
    var selector: (b: Boolean, id: String?) -> Unit = { _, _ -> }

    override fun convert(helper: BaseViewHolder, item: Work?) {
        val iv_thumb = helper.getView<ImageView>(R.id.iv_thumb)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvDesc = helper.getView<TextView>(R.id.tv_desc)
        val cbSelect = helper.getView<CheckBox>(R.id.cb_select)
        Glide.with(mContext).load(item?.thumb).centerCrop().into(iv_thumb)
        tvTitle.text = item?.title
        tvDesc.text = item?.left_days_text
        if (isShow) {
            cbSelect.visibility = View.VISIBLE
        } else {
            cbSelect.visibility = View.GONE
        }
        // Rows for super VIP users hide the remaining-days text whatever the mode.
        if (VipLevel.isSuperVip()) {
            tvDesc.visibility = View.GONE
        }
        cbSelect.isChecked = hashSet.contains(helper.layoutPosition)

        helper.itemView.setOnClickListener {
            if (isShow) {
                // Passes the state the checkbox is about to take, since it is flipped only on the
                // next line.
                selector.invoke(!cbSelect.isChecked, item?.works_id)
                cbSelect.isChecked = !cbSelect.isChecked
                if (hashSet.contains(helper.layoutPosition)) {
                    hashSet.remove(helper.layoutPosition)
                } else {
                    hashSet.add(helper.layoutPosition)
                }
            }
        }
    }
}
