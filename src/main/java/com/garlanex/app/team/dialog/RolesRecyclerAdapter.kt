/*
 * Binds MemberRole items to permission rows with name and description, marking the chosen role
 * through the selected state of view_edit. A full bind fills the text and sets the state. A
 * payload bind only refreshes the state, so toggling selection leaves the text untouched.
 */
package com.garlanex.app.team.dialog

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.app.R
import com.garlanex.user.data.team.MemberRole

// 权限列表适配器
class RolesRecyclerAdapter : BaseQuickAdapter<MemberRole, BaseViewHolder>(R.layout.team_roles_item) {

    override fun convert(helper: BaseViewHolder, role: MemberRole?) {
        role?.run {
            helper.setText(R.id.tv_title, this.name)
            helper.setText(com.garlanex.work.R.id.tv_desc, this.desc)

            helper.getView<View>(R.id.view_edit).apply {
                // isSelected is both set and cleared here, so recycled holders take the current
                // item's state.
                this.isSelected = role.select
            }
        }
    }

    /**
     * Every payload is handled the same way, and only view_edit's selected state is refreshed.
     */
    override fun convertPayloads(helper: BaseViewHolder, role: MemberRole?, payloads: MutableList<Any>) {
        role?.run {
            helper.getView<View>(R.id.view_edit).apply {
                this.isSelected = role.select
            }
        }
    }
}
