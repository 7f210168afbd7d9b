/*
 * Binds MemberRole items to rows showing the role name, its description, and a check mark that is
 * visible only when select is true. A full bind sets all three views. A payload bind only updates
 * the check mark, so a selection change refreshes without rewriting the text.
 */
package com.garlanex.app.team.dialog

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.app.R
import com.garlanex.user.data.team.MemberRole

// 角色列表适配器
class RoleRecyclerAdapter : BaseQuickAdapter<MemberRole, BaseViewHolder>(R.layout.team_role_item) {

    override fun convert(helper: BaseViewHolder, role: MemberRole?) {
        role?.run {
            helper.setText(R.id.tv_title, this.name)
            helper.setText(com.garlanex.work.R.id.tv_desc, this.desc)

            helper.getView<View>(R.id.iv_checked).apply {
                // Both branches set visibility, so a recycled row never keeps a previous item's
                // check mark. GONE frees the icon's space.
                this.visibility = if (role.select) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The payload contents are ignored, and any payload just re-syncs the check mark.
     */
    override fun convertPayloads(helper: BaseViewHolder, role: MemberRole?, payloads: MutableList<Any>) {
        role?.run {
            helper.getView<View>(R.id.iv_checked).apply {
                this.visibility = if (role.select) View.VISIBLE else View.GONE
            }
        }
    }
}
