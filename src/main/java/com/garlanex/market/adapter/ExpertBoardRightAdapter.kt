/*
 * Adapter for the right column of the expert board. It lists each expert's nickname, avatar and
 * read, share and form counts. Position 0 is a title row with four sort tabs, and the read tab is
 * pressed when that holder is created. Each tab click is checked against an optional
 * ClickPermissions supplied through setClickPermissions. Without one, tab clicks do nothing. The
 * selected tab is tracked only through the views' pressed state, and setPressedState also asks the
 * adapter to refresh row 0.
 */
package com.garlanex.market.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.market.R
import com.garlanex.market.bean.ExpertBoardRight
import com.garlanex.market.expertboard.ExpertBoardAdapter

class ExpertBoardRightAdapter : BaseQuickAdapter<ExpertBoardRight, BaseViewHolder>(R.layout.market_expert_board_right_content, ArrayList()), ExpertBoardAdapter {

    override fun createTitleHolder(parent: ViewGroup): BaseViewHolder = BaseViewHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.market_expert_board_right_title, parent, false))
            .apply {
                // Sets the default selection once, when the holder is made, not on each bind.
                getView<TextView>(R.id.tv_read).isPressed = true
            }

    override fun bindTitle(holder: BaseViewHolder, position: Int) {
        val tvNick = holder.getView<TextView>(R.id.tv_user_nick)
        val tvRead = holder.getView<TextView>(R.id.tv_read)
        val tvShare = holder.getView<TextView>(R.id.tv_share)
        val tvForm = holder.getView<TextView>(R.id.tv_form)

        // All four listeners share this list so that exactly one tab ends up pressed.
        val allTabs = arrayListOf(tvNick, tvRead, tvShare, tvForm)

        tvNick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The permissions are read at click time, so a value set after binding still
                // applies.
                val clickPermissions = clickPermissions ?: return

                // Clicking the tab that is already pressed does nothing, and no refresh is
                // requested.
                if (!v.isPressed && clickPermissions.canClickNick()) {
                    setPressedState(allTabs, v)
                }
            }
        })

        tvRead.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val clickPermissions = clickPermissions ?: return

                if (!v.isPressed && clickPermissions.canClickRead()) {
                    setPressedState(allTabs, v)
                }
            }
        })

        tvShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val clickPermissions = clickPermissions ?: return

                if (!v.isPressed && clickPermissions.canClickShare()) {
                    setPressedState(allTabs, v)
                }
            }
        })

        tvForm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val clickPermissions = clickPermissions ?: return

                if (!v.isPressed && clickPermissions.canClickForm()) {
                    setPressedState(allTabs, v)
                }
            }
        })
    }

    // Only the selected tab stays pressed; the title row is then refreshed
    private fun setPressedState(allTabs: ArrayList<TextView>, v: View) {
        // Example: clicking share leaves share pressed and unpresses nick, read and form.
        allTabs.forEach { it.isPressed = it == v }

        notifyItemChanged(0)
    }

    override fun uniqueItemType(position: Int): Int = 0

    override fun isTitlePosition(position: Int): Boolean {
        return position == 0
    }

    override fun convert(helper: BaseViewHolder, item: ExpertBoardRight?) {
        // The Glide call below needs mContext, so a missing context skips the whole row.
        if (item == null || mContext == null) return

        helper.setText(R.id.tv_user_nick, item.nickname)
        // The literal "lock" shows a lock image instead of loading an avatar from that value.
        if (item.avatar == "lock") {
            helper.setImageResource(R.id.iv_profile, R.mipmap.market_img_lock)
        } else {
            // The default portrait shows while loading and also replaces an image that fails.
            Glide.with(mContext)
                    .load(item.avatar)
                    .placeholder(R.mipmap.default_portrait)
                    .error(R.mipmap.default_portrait)
                    .into(helper.getView<ImageView>(R.id.iv_profile))
        }
        // The template turns each count into a String, so the text overload of setText is used.
        helper.setText(R.id.tv_read, "${item.reads}")
        helper.setText(R.id.tv_share, "${item.shares}")
        helper.setText(R.id.tv_form, "${item.forms}")
    }

    /**
     * Starts as null, which makes every tab click return before any check.
     */
    private var clickPermissions: ClickPermissions? = null

    fun getClickPermissions(): ClickPermissions? = clickPermissions

    /**
     * Passing null turns tab selection off again.
     */
    fun setClickPermissions(helper: ClickPermissions?) {
        this.clickPermissions = helper
    }

    /** Decides whether a sort tab in the title row may be selected. */
    interface ClickPermissions {

        /**
         * Each check runs only for a tab that is not pressed. Returning false keeps the current
         * selection.
         */
        fun canClickNick(): Boolean

        fun canClickRead(): Boolean

        fun canClickShare(): Boolean

        fun canClickForm(): Boolean
    }
}
