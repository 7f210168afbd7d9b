/*
 * Binds each pending member row: the name text, an avatar loaded by Glide with the default
 * drawable as placeholder and error image, a swipe delete button that closes its menu and reports
 * the row to onDeleteListener, and tv_agree registered as a child click for the adapter's
 * item-child listener.
 */
package com.garlanex.app.team.approving

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.core.view.swipetodelete.EasySwipeMenuLayout
import com.garlanex.app.R
import com.garlanex.user.data.team.MembersModel

class ApprovingRecyclerAdapter : BaseQuickAdapter<MembersModel.MemberInfo, BaseViewHolder>(R.layout.team_approving_item) {
    private var onDeleteListener: ((Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, info: MembersModel.MemberInfo?) {
        // Rows with no data or no context are left unbound.
        if (info == null || mContext == null) {
            return
        }
        helper.setText(R.id.tv_name, info.name)
        helper.getView<TextView>(com.garlanex.works.R.id.tv_delete).setOnClickListener {
            helper.getView<EasySwipeMenuLayout>(R.id.swipe_delete).closeMenu()
            // Subtracting headerLayoutCount turns the holder position into an index into the data
            // list.
            onDeleteListener?.invoke(helper.adapterPosition - headerLayoutCount)
        }

        Glide.with(mContext)
                .load(info.avatar)
                .placeholder(R.drawable.ic_login_default)
                .error(R.drawable.ic_login_default)
                .into(helper.getView<ImageView>(R.id.iv_avatar))

        helper.addOnClickListener(R.id.tv_agree)
    }

    fun setOnDeleteListener(block: ((Int) -> Unit)?) {
        this.onDeleteListener = block
    }

    fun getOnDeleteListener(): ((Int) -> Unit)? {
        return onDeleteListener
    }
}
