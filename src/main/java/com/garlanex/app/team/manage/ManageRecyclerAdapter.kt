/*
 * Binds one team member row: the name, the role name, the avatar loaded with Glide, and an edit
 * marker whose visibility follows the row's delete or role-edit mode. convert sets every view on a
 * full bind. convertPayloads only refreshes the marker's selected state, so a payload update can
 * toggle selection without reloading the avatar or text. The signed-in account uid is read once,
 * when the adapter is built.
 */
package com.garlanex.app.team.manage

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.app.R
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.user.DefaultUserRepo

class ManageRecyclerAdapter() : BaseQuickAdapter<MembersModel.MemberInfo, BaseViewHolder>(R.layout.team_manage_item) {
    /**
     * Read once at construction, so every row is compared against the same uid for the adapter's
     * lifetime.
     */
    private val accountUid = DefaultUserRepo.getInstance().accountUid

    override fun convert(helper: BaseViewHolder, item: MembersModel.MemberInfo?) {
        if (item == null || mContext == null) return
        if (accountUid == item.accountId) {//当前账号是自己
            val sb = SpannableStringBuilder(item.name)
            // start marks where the suffix begins: for a name "Ann", start is 3 and the span
            // covers 3 up to the new length 6, so only the appended suffix is coloured.
            var start = sb.length
            sb.append("（我）")
            sb.setSpan(ForegroundColorSpan(Color.parseColor("#F35842")), start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.tv_name, sb)
        } else {
            helper.setText(R.id.tv_name, item.name)
        }
        helper.setText(R.id.tv_role, item.memberRole.name)

        Glide.with(mContext)
                .load(item.avatar)
                .placeholder(R.drawable.ic_login_default)
                .error(R.drawable.ic_login_default)
                .into(helper.getView<ImageView>(R.id.iv_portrait))
        // deleteMode is checked before editRoleMode, so if both are set the canDelete rule
        // decides. When the permission flag is false the marker is hidden and deselected, so a
        // recycled view keeps no stale selection.
        if (item.deleteMode) {
            if (item.canDelete) {
                helper.getView<View>(R.id.view_edit).visibility = View.VISIBLE
                helper.getView<View>(R.id.view_edit).isSelected = item.select
            } else {
                helper.getView<View>(R.id.view_edit).visibility = View.GONE
                helper.getView<View>(R.id.view_edit).setSelected(false)
            }
        } else if (item.editRoleMode) {
            if (item.canEditRole) {
                helper.getView<View>(R.id.view_edit).visibility = View.VISIBLE
                helper.getView<View>(R.id.view_edit).isSelected = item.select
            } else {
                helper.getView<View>(R.id.view_edit).visibility = View.GONE
                helper.getView<View>(R.id.view_edit).setSelected(false)
            }
        } else {
            // Outside both modes the marker is only hidden; its selected state is left as it was.
            helper.getView<View>(R.id.view_edit).visibility = View.GONE
        }
        // The more icon shows only when neither mode is on.
        helper.setVisible(R.id.iv_more, !item.deleteMode&&!item.editRoleMode)
    }

    /**
     * Payload path: updates only the marker's selected state and leaves its visibility as the last
     * full bind set it.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: MembersModel.MemberInfo?, payloads: MutableList<Any>) {
        if (item == null || mContext == null) return
        helper.getView<View>(R.id.view_edit).isSelected = item.select
    }
}
